/*
 * Routes bottom-navigation selections to fragment swaps in the main container, and handles the
 * result of an activity launched for a result as the VPN permission answer.
 * onNavigationItemSelected builds a fragment for the chosen item. For the settings tab it reads
 * the navigator view model's remembered tag so a settings sub page can reopen. It swaps the
 * fragment in only when the container holds a different class. onActivityResult either sends the
 * start action to the VPN service or marks the connection disconnected and posts an error through
 * the shared view model.
 */
package com.torrara.argovpn.ui.activity;

import android.content.Intent;
import android.view.MenuItem;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.MutableLiveData;

import com.torrara.argocommon.logger.Logger;
import com.torrara.argovpn.R;
import com.torrara.argovpn.model.ConnectionState;
import com.torrara.argovpn.model.definition.GeneralError;
import com.torrara.argovpn.service.ArgoVpnService;
import com.torrara.argovpn.ui.fragment.main.BridgeFragment;
import com.torrara.argovpn.ui.fragment.main.FalconFragment;
import com.torrara.argovpn.ui.fragment.main.HomeFragment;
import com.torrara.argovpn.ui.fragment.main.SettingsFragment;
import com.torrara.argovpn.ui.fragment.setting.AboutFragment;
import com.torrara.argovpn.ui.fragment.setting.AppDnsProviderFragment;
import com.torrara.argovpn.ui.fragment.setting.ExcludeIpFragment;
import com.torrara.argovpn.ui.fragment.setting.FirewallFragment;
import com.torrara.argovpn.ui.fragment.setting.KillSwitchFragment;
import com.torrara.argovpn.ui.fragment.setting.LicensesFragment;
import com.torrara.argovpn.ui.fragment.setting.ProxySettingFragment;
import com.torrara.argovpn.ui.fragment.setting.SplitTunnelingFragment;
import com.torrara.argovpn.ui.fragment.setting.VpnDnsProviderFragment;
import com.torrara.argovpn.utility.ErrorMessageProvider;
import com.torrara.argovpn.utility.FragmentUtils;
import com.torrara.argovpn.viewmodel.MainSharedViewModel;
import com.torrara.argovpn.viewmodel.NavigatorViewModel;
import com.google.android.material.navigation.NavigationBarView;

/**
 * Keeps no state beyond the activity, which supplies the view models and fragment manager for both
 * callbacks.
 */
public final class MainActivityCallbacks implements NavigationBarView.OnItemSelectedListener, ActivityResultCallback<ActivityResult> {
    public final MainActivity activity;

    public MainActivityCallbacks(MainActivity activity) {
        this.activity = activity;
    }

    @Override // com.google.android.material.navigation.NavigationBarView.OnItemSelectedListener
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        // Stays true for every item except the one that opens a separate activity; returning false
        // tells the navigation bar not to show the tapped item as selected.
        boolean selected = true;
        MainActivity mainActivity = this.activity;
        NavigatorViewModel navigatorViewModel = mainActivity.getNavigatorViewModel();
        int itemId = menuItem.getItemId();
        navigatorViewModel.getClass();
        FragmentManager fragmentManager = mainActivity.getSupportFragmentManager();
        // A non-null value names a settings sub page to reopen; it is reset to null whenever a
        // fragment of a different class is swapped in below.
        MutableLiveData lastSettingsFragmentTag = navigatorViewModel.lastSettingsTag;
        Fragment fragment;
        if (itemId == R.id.home) {
            fragment = new HomeFragment();
        } else if (itemId == R.id.bridge) {
            fragment = new BridgeFragment();
        } else if (itemId == R.id.falcon) {
            fragment = new FalconFragment();
        } else if (itemId == R.id.settings) {
            // Restore the last opened settings sub page, if any
            String tag = (String) lastSettingsFragmentTag.getValue();
            // Nothing remembered, so the settings root page is shown.
            if (tag == null) {
                fragment = new SettingsFragment();
            } else {
                // If the manager still holds a fragment under that tag, that instance is reused
                // rather than a second one being created.
                fragment = fragmentManager.findFragmentByTag(tag);
                if (fragment != null) {
                    Logger.info("NavigatorViewModel", "Setting's sub fragment is already exists: [" + tag + "]", null);
                } else {
                    // Each tag maps to the sub page class of the same simple name; an unknown tag
                    // is logged and falls back to the settings root, so fragment is never null on
                    // the settings path.
                    switch (tag) {
                        case "AboutFragment":
                            fragment = new AboutFragment();
                            break;
                        case "ProxySettingFragment":
                            fragment = new ProxySettingFragment();
                            break;
                        case "KillSwitchFragment":
                            fragment = new KillSwitchFragment();
                            break;
                        case "AppDnsProviderFragment":
                            fragment = new AppDnsProviderFragment();
                            break;
                        case "LicensesFragment":
                            fragment = new LicensesFragment();
                            break;
                        case "SplitTunnelingFragment":
                            fragment = new SplitTunnelingFragment();
                            break;
                        case "VpnDnsProviderFragment":
                            fragment = new VpnDnsProviderFragment();
                            break;
                        case "ExcludeIpFragment":
                            fragment = new ExcludeIpFragment();
                            break;
                        case "FirewallFragment":
                            fragment = new FirewallFragment();
                            break;
                        default:
                            Logger.debug("NavigatorViewModel", "Unimplemented setting fragment tag: ".concat(tag), null);
                            fragment = new SettingsFragment();
                            break;
                    }
                }
            }
        } else {
            // Items with no fragment, including the one that opens a separate activity, leave
            // fragment null so no swap happens below.
            fragment = null;
        }
        Fragment currentFragment = fragmentManager.findFragmentById(R.id.main_fragmentContainerView);
        if (fragment != null) {
            // Reselecting what is already shown does nothing: tapping home while a HomeFragment
            // fills the container adds nothing and keeps the remembered settings tag.
            if (currentFragment == null || currentFragment.getClass() != fragment.getClass()) {
                // One back stack entry is popped synchronously before the new fragment is added.
                // The remembered tag is then cleared, so a later settings selection opens the root
                // unless a sub page records a tag again.
                fragmentManager.popBackStackImmediate();
                lastSettingsFragmentTag.setValue(null);
                Logger.info("NavigatorViewModel", "Last Settings Fragment cleared.", null);
                FragmentUtils.addFragment(fragmentManager, fragment, null, false, R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_right, R.anim.slide_out_left);
            }
        } else if (itemId == R.id.kyla) {
            // Opens a separate activity instead of swapping a fragment; returning false keeps the
            // previously selected item highlighted.
            mainActivity.startActivity(new Intent(mainActivity, KylaActivity.class));
            selected = false;
        }
        return selected;
    }

    @Override // androidx.activity.result.ActivityResultCallback
    public void onActivityResult(ActivityResult activityResult) {
        MainSharedViewModel mainSharedViewModel = this.activity.getMainSharedViewModel();
        mainSharedViewModel.getClass();
        // -1 is Activity.RESULT_OK. Any other code, including a cancel, is handled as a declined
        // VPN request.
        if (activityResult.getResultCode() == -1) {
            Logger.info("MainSharedViewModel", "VPN permission granted", null);
            ArgoVpnService.sendServiceAction("com.torrara.argovpn.action.START_VPN");
        } else {
            Logger.debug("MainSharedViewModel", "VPN preparation failed or was canceled", null);
            // Resets the connection state so the UI does not stay in a connecting state. postValue
            // then queues the declined-request message for observers on the main thread, so it
            // arrives asynchronously.
            mainSharedViewModel.stateManagerClient.setConnectionState(ConnectionState.DISCONNECTED);
            mainSharedViewModel.errorEvent.postValue(ErrorMessageProvider.getErrorMessage(GeneralError.VPN_CONNECTION_REQUEST_DECLINED.getErrorCode()));
        }
    }
}
