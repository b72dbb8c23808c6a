/*
 * Handles button clicks on the Kyla general settings screen, and the mode fixed at construction
 * chooses the action. Mode 0 copies the user agent text field into the selected profile. Any other
 * mode checks the second text field as an IP address and stores it as the profile's custom anycast
 * IP. Both paths read the profile from the fragment's shared view model, change it in place, and
 * set it back on selectedKylaProfile so observers see the change.
 */
package com.torrara.argovpn.ui.fragment.kyla;

import android.text.TextUtils;
import android.view.View;

import com.torrara.argocommon.logger.Logger;
import com.torrara.argocommon.model.kyla.KylaProfile;
import com.torrara.argovpn.R;
import com.torrara.argovpn.ui.utility.ViewUtils;
import com.torrara.argovpn.viewmodel.KylaSharedViewModel;
import com.torrara.networksuite.utility.NetworkUtils;
import com.google.android.material.snackbar.Snackbar;

public final class KylaGeneralClickListener implements View.OnClickListener {
    public final int mode;
    public final KylaGeneralFragment fragment;

    public KylaGeneralClickListener(KylaGeneralFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Every mode other than 0 takes the IP path in the default branch.
        switch (mode) {
            case 0:
                String userAgent = ViewUtils.getText(fragment.binding.inputEditText, false);
                KylaSharedViewModel sharedViewModel = fragment.viewModel;
                KylaProfile profile = sharedViewModel.getSelectedProfile();
                // With no selected profile, the typed text is dropped and nothing signals it.
                if (profile != null) {
                    profile.setCustomUserAgent(userAgent);
                    // The same edited object is passed back to the LiveData so its observers are
                    // notified of the in-place change.
                    sharedViewModel.selectedKylaProfile.setValue(profile);
                }
                break;

            default:
                String customIp = ViewUtils.getText(fragment.binding.secondInputEditText, true);
                // Empty text, or text NetworkUtils.isIPAddress rejects, skips saving and shows the
                // error on inputLayout instead of the snackbar.
                if (!TextUtils.isEmpty(customIp) && NetworkUtils.isIPAddress(customIp)) {
                    KylaSharedViewModel ipSharedViewModel = fragment.viewModel;
                    // The address is validated again before it is saved to the profile
                    if (!TextUtils.isEmpty(customIp) && NetworkUtils.isIPAddress(customIp)) {
                        KylaProfile ipProfile = ipSharedViewModel.getSelectedProfile();
                        if (ipProfile != null) {
                            ipProfile.setCustomAnycastIp(customIp);
                            ipSharedViewModel.selectedKylaProfile.setValue(ipProfile);
                            Logger.debug("KylaSharedViewModel", "Custom Anycast IP has been saved successfully: " + customIp, null);
                        }
                    } else {
                        Logger.error("KylaSharedViewModel", "Invalid IP address: " + customIp, null);
                    }
                    // The success snackbar is anchored to the binding's root view and uses the
                    // short duration.
                    Snackbar.make(
                            fragment.binding.rootView,
                            fragment.binding.rootView.getResources().getText(R.string.kyla_set_advanced_anycast_ip_success),
                            Snackbar.LENGTH_SHORT
                    ).show();
                } else {
                    fragment.binding.inputLayout.setError(fragment.getString(R.string.ip_address_invalid));
                }
                break;
        }
    }
}
