package com.torrara.argopref.migration;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torrara.argocommon.logger.LogArea;
import com.torrara.argocommon.logger.Logger;
import com.torrara.argocommon.model.kyla.KylaProfile;
import com.torrara.argocommon.utility.Consumer;
import com.torrara.argopref.exception.KylaProfileExtractionException;
import com.torrara.argopref.migration.v2.V2Preferences;
import com.torrara.argopref.preference.dns.DnsPref;
import com.torrara.argopref.preference.user.UserPref;

/**
 * @desc Provides utility methods for migrating application settings from older version (Version 2.x)
 * to the current preference storage format.
 *
 * <p>This class handles the data migration logic, which involves reading raw values
 * from the v2-specific preference system ({@link V2Preferences}) and
 * safely setting them into the current, modular preference classes ({@link UserPref},
 * {@link DnsPref}, etc.). It ensures null values are not saved and logs warnings for missing profile data.</p>
 *
 *
 */
public class AppSettingsMigration {
    /**
     * Fetched when this class is first loaded, so V2Preferences must be usable by then.
     */
    private static final V2Preferences v2Pref = V2Preferences.getInstance();
    private static final String TAG = "AppSettingsMigration";

    /**
     * Private constructor to prevent instantiation of this utility class.
     *
     * @throws UnsupportedOperationException always, as this class is not meant to be instantiated.
     */
    private AppSettingsMigration() {
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }

    /**
     * Retrieves the application version code associated with the version2x settings.
     *
     * @return The application's integer version code, or null if not found.
     */
    @Nullable
    public static Integer getVersion2AppVersion(){
        return v2Pref.getCurrentAppVersion();
    }

    /**
     * Retrieves the complete Kyla profile from the version 2x storage and logs warnings if necessary fields are null.
     *
     * @return The populated {@link KylaProfile} object.
     * @throws KylaProfileExtractionException If the profile cannot be extracted from the version 2x storage.
     */
    @NonNull
    public static KylaProfile getVersion2xKylaProfile() throws KylaProfileExtractionException{
        // The shown code calls the profile's getters directly, so it relies on this returning a
        // non-null profile.
        KylaProfile kylaProfile = v2Pref.getKylaProfile();
        // The null checks only log warnings and run only when the ARGO_PREF log area is enabled;
        // the profile is returned either way.
        if (Logger.getConfig().isAreaEnabled(LogArea.ARGO_PREF)) {
            if (kylaProfile.getCipherSuiteList() == null)
                Log.w(TAG, "v2 Kyla cipher-suite list is null.");
            if (kylaProfile.getSerializedExtensions() == null)
                Log.w(TAG, "v2 Kyla serialized extensions is null.");
        }
        return kylaProfile;
    }

    /**
     * Executes the complete migration process for all relevant user and DNS settings
     * from the v2 storage to the current application preferences.
     */
    public static void migrateVersion2xSettings(){
        UserPref userPref = UserPref.getInstance();
        DnsPref dnsPref = DnsPref.getInstance();

        // Every v2 value goes through safeSet, so a value missing in v2 leaves the current
        // preference as it is rather than writing null. Each setter runs independently, so the
        // order here only affects which writes happen first.
        safeSet(userPref::setBridge, v2Pref.getBridgeConfig());
        safeSet(userPref::setFalconDomain, v2Pref.getFalconDomain());
        safeSet(userPref::setFalconTermsAccepted, v2Pref.isFalconTermsAccepted());
        safeSet(userPref::setProxyTestTimeout, v2Pref.getProxyTestTimeout());
        safeSet(userPref::setProxyCallTimeout, v2Pref.getProxyCallTimeout());
        safeSet(userPref::setUseProxy, v2Pref.isUseProxy());
        safeSet(userPref::setProxyInfo, v2Pref.getProxyInfo());
        safeSet(dnsPref::setAppDnsResolver, v2Pref.getAppDnsResolver());
        safeSet(dnsPref::setVpnDnsResolver, v2Pref.getVpnDnsResolver());
        safeSet(userPref::setTunnelMode, v2Pref.getTunnelMode());
        safeSet(userPref::saveTunnelAppList, v2Pref.getTunnelAppList());
        safeSet(userPref::setFirewallEnabled, v2Pref.isFirewallEnabled());
        safeSet(userPref::saveFirewallList, v2Pref.getFirewallList());
        safeSet(userPref::saveExcludeIpDomainList, v2Pref.getExcludeIpDomainList());
        safeSet(userPref::setConnectionNetworkType, v2Pref.getConnectionNetworkType());
        safeSet(userPref::setBypassLan, v2Pref.getBypassLan());
        safeSet(userPref::setSecureWindowEnabled, v2Pref.isSecureWindowEnabled());
    }

    /**
     * Sets a preference value using the provided {@link Consumer}, but only if the value is not null.
     * This acts as a null-check guard against setting unintended null values.
     *
     * @param setter The method reference (e.g., {@code userPref::setBridge}) used to set the preference.
     * @param value The value retrieved from {@link V2Preferences}, which may be null.
     * @param <T> The generic data type of the preference value.
     */
    private static <T> void safeSet(Consumer<T> setter, T value) {
        // Only a null value is skipped; empty strings, empty lists and false are still written.
        if (value != null)
            setter.accept(value);
    }
}
