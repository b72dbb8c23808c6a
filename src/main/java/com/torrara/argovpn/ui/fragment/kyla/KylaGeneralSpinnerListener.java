/*
 * Reacts to spinner choices on the Kyla general settings screen by editing the selected profile in
 * the fragment's shared view model and re-posting it to selectedKylaProfile. Label-based
 * selections arrive through onItemSelected, where mode 0 means the TLS ClientHello spinner and any
 * other mode means the user agent spinner. Index-based selections arrive through onItemChosen,
 * which sets the anycast routing method and ignores mode. When no profile is selected, no path
 * changes anything beyond logging.
 */
package com.torrara.argovpn.ui.fragment.kyla;

import com.torrara.argocommon.definition.UserAgentType;
import com.torrara.argocommon.logger.Logger;
import com.torrara.argocommon.model.kyla.AnycastRoutingMethod;
import com.torrara.argocommon.model.kyla.KylaProfile;
import com.torrara.argoconnect.kyla.definition.TlsClientHello;
import com.torrara.argoconnect.kyla.definition.UserAgent;
import com.torrara.argovpn.ui.utility.SpinnerSelectionListener;
import com.torrara.argovpn.viewmodel.KylaSharedViewModel;

public final class KylaGeneralSpinnerListener implements KylaGeneralFragment.OnSpinnerItemSelectedListener, SpinnerSelectionListener {
    public final int mode;
    public final KylaGeneralFragment fragment;

    public KylaGeneralSpinnerListener(KylaGeneralFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public void onItemSelected(String item) {
        switch (mode) {
            case 0:
                Logger.verbose("KylaGeneralFragment", "New Profile Selected: " + item, null);
                KylaSharedViewModel profileSharedViewModel = fragment.viewModel;
                KylaProfile profile = profileSharedViewModel.getSelectedProfile();
                if (profile != null) {
                    // The spinner label is mapped back to its ClientHello entry, and the profile
                    // stores that entry's id rather than the label; an unknown label is only
                    // logged.
                    TlsClientHello clientHelloName = TlsClientHello.fromLabel(item);
                    if (clientHelloName == null) {
                        Logger.error("KylaSharedViewModel", "Invalid ClientHello Name: " + item, null);
                    } else {
                        profile.setClientHelloProfile(clientHelloName.id);
                        profileSharedViewModel.selectedKylaProfile.setValue(profile);
                        Logger.debug("KylaSharedViewModel", "Selected ClientHelloProfile has been changed: " + profile.getClientHelloProfile(), null);
                    }
                }
                break;
            default:
                KylaGeneralFragment kylaGeneralFragment = fragment;
                Logger.verbose("KylaGeneralFragment", "New User-Agent Item Selected: " + item, null);
                KylaSharedViewModel sharedViewModel = kylaGeneralFragment.viewModel;
                KylaProfile kylaProfile = sharedViewModel.getSelectedProfile();
                if (kylaProfile != null) {
                    // Labels are matched ignoring case, so "none" and "NONE" both select
                    // KYLA_NONE, which also clears any stored predefined user agent string.
                    if (item.equalsIgnoreCase("None")) {
                        kylaProfile.setUserAgentType(UserAgentType.KYLA_NONE);
                        kylaProfile.setPredefinedUserAgent(null);
                    } else if (item.equalsIgnoreCase("Custom")) {
                        // Custom only switches the type and keeps whatever predefined string was
                        // stored before; the custom text itself is saved separately by
                        // KylaGeneralClickListener in mode 0.
                        kylaProfile.setUserAgentType(UserAgentType.KYLA_CUSTOM);
                    } else {
                        kylaProfile.setUserAgentType(UserAgentType.KYLA_PRE_DEFINED);
                        // Any other label is treated as a predefined agent name, and the full user
                        // agent string found under that name is stored in the profile.
                        kylaProfile.setPredefinedUserAgent(UserAgent.getByName(item).getUserAgent());
                    }
                    sharedViewModel.selectedKylaProfile.setValue(kylaProfile);
                    Logger.debug("KylaSharedViewModel", "Selected User Agent has been changed: ".concat(item), null);
                }
                break;
        }
    }

    @Override
    public void onItemChosen(int index, boolean isFromUser) {
        // Selections with isFromUser false are ignored, so the profile is only written when the
        // user picked the item.
        if (isFromUser) {
            KylaGeneralFragment kylaGeneralFragment = fragment;
            Logger.verbose("KylaGeneralFragment", "New Resolving Method Selected: " + index, null);
            KylaSharedViewModel sharedViewModel = kylaGeneralFragment.viewModel;
            KylaProfile kylaProfile = sharedViewModel.getSelectedProfile();
            if (kylaProfile != null) {
                // The spinner position is passed straight to AnycastRoutingMethod.fromId, so the
                // order of spinner entries has to line up with the ids fromId accepts; position 2
                // becomes id 2.
                kylaProfile.setAnycastRoutingMode(AnycastRoutingMethod.fromId(index));
                sharedViewModel.selectedKylaProfile.setValue(kylaProfile);
                Logger.debug("KylaSharedViewModel", "Anycast Resolving Method has been changed: " + index, null);
            }
        }
    }
}
