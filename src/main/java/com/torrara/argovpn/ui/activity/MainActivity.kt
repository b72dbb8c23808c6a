/*
 * Hosts the main screen: it inflates the layout, creates five activity-scoped view models, routes
 * bottom navigation and activity results to MainActivityCallbacks, and puts HomeFragment in the
 * container on a fresh start. LiveData and modal events go to MainActivityObserver or
 * MainStatusObserver, chosen by kind number. Remote config is fetched on each creation, and a
 * language picker is shown once on first run. The in-app update check runs on create and again on
 * each resume while updateInitiated is false, and its result comes back through onActivityResult
 * with request code 1000. Start and stop bind and unbind the shared view model's state manager
 * client.
 */
package com.torrara.argovpn.ui.activity

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.activity.enableEdgeToEdge
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.ViewCompat
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider

import com.torrara.argocommon.logger.Logger
import com.torrara.argopref.preference.app.AppPref
import com.torrara.argovpn.R
import com.torrara.argovpn.application.AppUtils
import com.torrara.argovpn.databinding.ActivityMainBinding
import com.torrara.argovpn.locale.Language
import com.torrara.argovpn.ui.fragment.dialog.LanguageDialogFragment
import com.torrara.argovpn.ui.fragment.main.HomeFragment
import com.torrara.argovpn.ui.fragment.main.SettingsFragment
import com.torrara.argovpn.utility.InAppUpdateManager
import com.torrara.argovpn.viewmodel.InAppUpdateViewModel
import com.torrara.argovpn.viewmodel.MainSharedViewModel
import com.torrara.argovpn.viewmodel.ModalInteractionViewModel
import com.torrara.argovpn.viewmodel.NavigatorViewModel
import com.torrara.argovpn.viewmodel.RemoteConfigViewModel

class MainActivity : BaseActivity() {

    /**
     * All of these are set in onCreate, and reading any of them before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mainSharedViewModel: MainSharedViewModel
    lateinit var remoteConfigViewModel: RemoteConfigViewModel
    lateinit var inAppUpdateViewModel: InAppUpdateViewModel
    lateinit var modalInteractionViewModel: ModalInteractionViewModel
    lateinit var navigatorViewModel: NavigatorViewModel
    /**
     * Registered in onCreate, before the activity reaches STARTED, as registerForActivityResult
     * requires.
     */
    lateinit var activityResultLauncher: ActivityResultLauncher<Intent>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val binding = ActivityMainBinding.inflate (layoutInflater)

        enableEdgeToEdge()
        setContentView(binding.root)

        // The listener replaces the view's own inset handling and returns the insets unconsumed,
        // so the layout applies no padding itself while its children still receive them; the
        // non-null assertion throws if the id is missing.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById<View>(R.id.main_constraintLayout)!!) { _, windowInsets ->
            windowInsets
        }
        // --- Initialize ViewModels ---
        mainSharedViewModel = ViewModelProvider(this)[MainSharedViewModel::class.java]
        // ViewModelProvider(this) hands back the same instance for this activity across
        // configuration changes, so these survive rotation.
        remoteConfigViewModel = ViewModelProvider(this)[RemoteConfigViewModel::class.java]
        inAppUpdateViewModel = ViewModelProvider(this)[InAppUpdateViewModel::class.java]
        modalInteractionViewModel = ViewModelProvider(this)[ModalInteractionViewModel::class.java]
        navigatorViewModel = ViewModelProvider(this)[NavigatorViewModel::class.java]

        // --- Setup Views & Listeners ---
        binding.mainBottomNavigationView.setOnItemSelectedListener(
            MainActivityCallbacks(this@MainActivity)
        )
        // Assigned on every onCreate, so after recreation the retained view model gets a manager
        // built with the new activity rather than the destroyed one.
        inAppUpdateViewModel.appUpdateManager = InAppUpdateManager(this)
        inAppUpdateViewModel.checkForImmediateUpdate()

        // --- Setup Registry Listener Launchers ---
        activityResultLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult(),
            MainActivityCallbacks(this)
        )

        // On recreation the fragment manager restores its own fragments, so HomeFragment is added
        // only on a first creation; replacing it again would discard the restored one.
        if (savedInstanceState == null) {
            supportFragmentManager
                .beginTransaction()
                .replace(
                    R.id.main_fragmentContainerView,
                    HomeFragment(),
                    null
                )
                .commit()
        }

        // --- Setup Observers ---
        // MainActivityObserver kinds: 0 time warning sheet, 1 landing page, 2 error dialogs,
        // 3 update failed, 4 VPN consent, 5 root warning, 6/7 date settings, 8 Play store, 9 proxy page.
        mainSharedViewModel.deviceTimeResult.observe(this, MainActivityObserver(this, 0))
        mainSharedViewModel.errorEvent.observe(this, MainActivityObserver(this, 2))
        mainSharedViewModel.dialogEvent.observe(this, MainActivityObserver(this, 4))
        // Unlike the other observers, MainStatusObserver takes no activity reference, only a kind.
        remoteConfigViewModel.fetchStatus.observe(this, MainStatusObserver(0))
        mainSharedViewModel.rootWarningEvent.observe(this, MainActivityObserver(this, 5))
        inAppUpdateViewModel.updateEvent.observe(this, MainActivityObserver(this, 3))
        // Each modal observer is keyed by sheet tag and action, and each confirm event has its
        // own kind.
        modalInteractionViewModel.observeEvent("incorrect_time_warning_sheet", "confirm", this)
            .observe(this, MainActivityObserver(this, 7))
        // Cancelling the notification permission error goes to MainStatusObserver kind 1, not to a
        // MainActivityObserver.
        modalInteractionViewModel.observeEvent("notification_permission_error", "cancel", this)
            .observe(this, MainStatusObserver(1))
        modalInteractionViewModel.observeEvent("incorrect_time_error", "confirm", this)
            .observe(this, MainActivityObserver(this, 6))
        modalInteractionViewModel.observeEvent("update_required_error", "confirm", this)
            .observe(this, MainActivityObserver(this, 8))
        modalInteractionViewModel.observeEvent("invalid_proxy_info", "confirm", this)
            .observe(this, MainActivityObserver(this, 9))
        mainSharedViewModel.openLandingPageEvent.observe(this, MainActivityObserver(this, 1))

        // Runs on every creation, including recreation, after every observer above is attached.
        remoteConfigViewModel.performFetch()
        // The as? cast yields null when nothing has this tag or the fragment is not a
        // DialogFragment, and the safe call then skips dismiss.
        if (savedInstanceState == null) (supportFragmentManager.findFragmentByTag("language_selection") as? DialogFragment)?.dismiss()

        // The flag is stored before the dialog is shown, so the picker appears at most once even
        // on later first-run creations, and its tag matches the lookup above.
        if (AppUtils.getInstance().isFirstRun && !AppPref.getInstance().isFirstRunLanguageDialogShown) {
            AppPref.getInstance().isFirstRunLanguageDialogShown = true
            // Every Language value is offered, copied into an ArrayList for newInstance.
            val supportedLanguages = ArrayList(Language.values().asList())
            val dialog = LanguageDialogFragment.newInstance(supportedLanguages)
            dialog.show(supportFragmentManager, "language_selection")
        }
    }

    /**
     * Only request code 1000 is handled here, and any other code goes to super alone.
     */
    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1000) {
            // A false flag makes onResume call checkForImmediateUpdate again, and a true one stops
            // that; any other result code leaves the flag as it is.
            inAppUpdateViewModel.updateInitiated.apply {
                // RESULT_OK stores false and RESULT_CANCELED stores true into updateInitiated.
                if (resultCode == RESULT_OK) {
                    set(false)
                } else if (resultCode == RESULT_CANCELED) {
                    Logger.verbose("InAppUpdateViewModel", "User cancelled the update", null)
                    set(true)
                } else {
                    Logger.error("InAppUpdateViewModel", "Update flow failed with result code: $resultCode", null)
                    // Setting updateEvent to null notifies its kind 3 MainActivityObserver with a
                    // null value.
                    inAppUpdateViewModel.updateEvent.value = null
                }
            }
        }
    }

    @Suppress("DEPRECATION")
    override fun onBackPressed() {
        val fragmentManager = supportFragmentManager
        // No back stack entries falls through to the default back handling.
        if (fragmentManager.backStackEntryCount > 0) {
           // The fragment is read before popBackStack, which runs asynchronously, so this is the
           // fragment being left, not the one revealed.
           val fragmentBackStackEntry = fragmentManager.findFragmentById(R.id.main_fragmentContainerView)
            fragmentManager.popBackStack()
            // Leaving any fragment other than SettingsFragment clears lastSettingsTag, and leaving
            // a SettingsFragment keeps it.
            if (fragmentBackStackEntry != null && fragmentBackStackEntry !is SettingsFragment) {
                // This provider returns the same instance that navigatorViewModel already holds.
                ViewModelProvider(this)[NavigatorViewModel::class.java].lastSettingsTag.value = null
                Logger.verbose("NavigatorViewModel", "Last Settings Fragment cleared.", null)
            }
        } else {
            super.onBackPressed()
        }
    }


    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only requestCode and grantResults are forwarded, and the permission names are dropped.
        mainSharedViewModel.handlePermissionResult(requestCode, grantResults)
    }

    override fun onResume() {
        super.onResume()
        inAppUpdateViewModel.apply {
            // For example, after a cancelled flow stores true, later resumes skip the check, and
            // after RESULT_OK stores false, each resume checks again.
            if (!updateInitiated.get()) {
                checkForImmediateUpdate()
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Bound on every start and released in onStop, so the binding lasts only while the
        // activity is started.
        mainSharedViewModel.bindStateManagerClient(this)
        mainSharedViewModel.validateDeviceTime()
    }

    override fun onStop() {
        super.onStop()
        // Unbinding here pairs each bind in onStart with exactly one release.
        mainSharedViewModel.unbindStateManagerClient()
    }
}
