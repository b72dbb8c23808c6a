/*
 * Turns callback results into view model updates: a geolocation result becomes a GeoLocationInfo
 * posted to HomeViewModel, and a device-time check is logged and handed to MainSharedViewModel.
 * Each handler casts the wrapped viewModel to the type it needs. An instance must therefore only
 * receive a callback matching the view model it was built around, or a ClassCastException is
 * thrown. The location value is posted with postValue, so any thread may deliver it, while the
 * time result is set later on the main thread through MainThreadExecutor's handler.
 */
package com.torrara.argovpn.viewmodel

import android.app.Application
import android.content.Context
import android.provider.Settings

import androidx.lifecycle.ViewModel

import com.torrara.argocommon.logger.Logger
import com.torrara.argocommon.utility.geodevice.Country
import com.torrara.argoconnect.geolocation.GeoLocationClient
import com.torrara.argoconnect.geolocation.GeoLocationResult
import com.torrara.argopref.preference.geo.GeoDevicePref
import com.torrara.argovpn.R
import com.torrara.argovpn.model.DeviceTimeCheckResult
import com.torrara.argovpn.model.GeoLocationInfo
import com.torrara.argovpn.utility.DeviceTimeUtils
import com.torrara.argovpn.utility.MainThreadExecutor
import com.torrara.snowbase.core.callback.FetchStatusListener

import java.util.Locale

/**
 * Forwards geolocation and device time callbacks to the view model it was created for.
 */
class ViewModelCallbacks(val viewModel: ViewModel) : GeoLocationClient.LocationCallback,
    DeviceTimeUtils.OnTimeValidationListener, FetchStatusListener {

    /**
     * A null result posts nothing. A failed result, or one without a response, posts the
     * location_failed fallback.
     */
    override fun onGeoLocationResult(result: GeoLocationResult?) {
        val homeViewModel = this.viewModel as HomeViewModel
        if (result != null) {
            var countryName: String? = null
            var locationInfo: GeoLocationInfo? = null
            if (result.success) {
                val response = result.response
                if (response != null) {
                    val ip = response.ip
                    val countryCode = response.countryCode
                    val country = Country.IRAN
                    // Only the code "ir", in any case, is stored as the IP country; other codes
                    // leave the preference untouched.
                    if (countryCode.equals("ir", ignoreCase = true)) {
                        GeoDevicePref.getInstance().setIpCountry(country)
                    }
                    if (countryCode.isNotEmpty()) {
                        // For example "de" becomes Locale("", "DE"), whose displayCountry is the
                        // name in the default locale, such as "Germany". countryName stays null
                        // only when the code is empty.
                        countryName = Locale("", countryCode.uppercase(Locale.ENGLISH)).displayCountry
                    }
                    if (countryName == null) {
                        countryName = "?????"
                    }
                    val context: Context = homeViewModel.getApplication<Application>()
                    var flagId: Int
                    if (countryCode.isNotEmpty()) {
                        // For example "US" looks up drawable "us". getIdentifier returns 0 when no
                        // drawable has that name, which falls back to flag_unknown.
                        val flagName = countryCode.lowercase(Locale.ENGLISH)
                        val resourceName = flagName.lowercase(Locale.ENGLISH)
                        // The flag drawable for "do" is named "do_"
                        flagId = context.resources.getIdentifier(
                            if (resourceName == "do") "do_" else resourceName,
                            "drawable",
                            context.packageName
                        )
                        if (flagId == 0) {
                            flagId = R.drawable.flag_unknown
                        }
                    } else {
                        flagId = R.drawable.flag_unknown
                    }
                    locationInfo = GeoLocationInfo(countryName, flagId, ip)
                }
            }
            // Posted rather than set, so a callback thread other than the main thread can deliver
            // the value.
            homeViewModel.geoLocationInfo.postValue(
                locationInfo ?: GeoLocationInfo(
                    homeViewModel.getApplication<Application>().getString(R.string.location_failed),
                    R.drawable.flag_unknown,
                    "?????"
                )
            )
        }
    }

    override fun onTimeValidationComplete(result: DeviceTimeCheckResult) {
        val mainViewModel = this.viewModel as MainSharedViewModel
        val isTimeValid = result.inSync
        Logger.info("MainSharedViewModel", "isDeviceTimeValid: $isTimeValid", null)
        Logger.info("MainSharedViewModel", "isDeviceTimeApproachingLimit: ${result.nearLimit}", null)
        Logger.info("MainSharedViewModel", "Device Time Error: ${result.skewMillis} MS", null)
        val builder = StringBuilder("Automatic Time/Zone Enabled: ")
        val context: Context = mainViewModel.getApplication<Application>()
        // Settings.Global "auto_time" is 1 when automatic time is on; a failed read is logged and
        // reported as false.
        var autoTimeEnabled = false
        try {
            if (Settings.Global.getInt(context.contentResolver, "auto_time", 0) == 1) {
                autoTimeEnabled = true
            }
        } catch (e: Exception) {
            Logger.error("DeviceTimeUtils", "Exception happened on isAutomaticTimeEnabled() method", e)
        }
        Logger.info("MainSharedViewModel", builder.append(autoTimeEnabled).toString(), null)
        // The flag is updated at once on the calling thread, so observers of deviceTimeResult,
        // which fires a second later on the main thread, already see it.
        mainViewModel.isDeviceTimeValid.set(isTimeValid)
        // Hand the result to the view model on the main thread after a short delay
        MainThreadExecutor.handler.postDelayed({
            mainViewModel.deviceTimeResult.value = result
        }, 1000L)
    }
}
