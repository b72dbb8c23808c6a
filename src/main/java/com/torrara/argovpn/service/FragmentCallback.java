/*
 * Sends each value a LiveData emits to one of eleven handlers, picked by the integer kind given at
 * construction. Each handler casts both the value and the bound target to the types it expects.
 * Kind 0 checks whether a VPN connection may start and reports the first failing check through the
 * service's connection manager. Kinds 1 to 9 update tabs, geolocation, the saved network type,
 * lists, a selection mark and styled text. Any other kind sizes and shows a QR code drawable. Both
 * fields are final, so one instance always runs the same handler on the same target.
 */
package com.torrara.argovpn.service;

import android.graphics.drawable.Drawable;
import android.net.VpnService;
import android.text.Spanned;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import com.torrara.argocommon.context.ContextProvider;
import com.torrara.argocommon.logger.Logger;
import com.torrara.argocommon.model.kyla.KylaProfile;
import com.torrara.argoconnect.kyla.definition.TlsClientHello;
import com.torrara.argopref.preference.remoteconfig.RemoteConfigPref;
import com.torrara.argopref.preference.user.ConnectionNetworkType;
import com.torrara.argopref.preference.user.UserPref;
import com.torrara.argovpn.databinding.FragmentKillSwitchBinding;
import com.torrara.argovpn.model.ConnectionState;
import com.torrara.argovpn.model.definition.BridgeError;
import com.torrara.argovpn.model.definition.FalconError;
import com.torrara.argovpn.model.definition.GeneralError;
import com.torrara.argovpn.ui.activity.KylaActivity;
import com.torrara.argovpn.ui.adapter.AlwaysOnStepAdapter;
import com.torrara.argovpn.ui.adapter.AppDnsProviderAdapter;
import com.torrara.argovpn.ui.adapter.VpnDnsProviderAdapter;
import com.torrara.argovpn.ui.fragment.dialog.bottomsheet.QrCodeBottomSheetFragment;
import com.torrara.argovpn.ui.fragment.main.HomeFragment;
import com.torrara.argovpn.ui.fragment.setting.KillSwitchFragment;
import com.torrara.argovpn.ui.fragment.setting.LicensesFragment;
import com.torrara.argovpn.ui.fragment.setting.VpnDnsProviderFragment;
import com.torrara.argovpn.viewmodel.HomeViewModel;
import com.torrara.argovpn.vpnmanager.VpnConnectionManager;
import com.torrara.networksuite.utility.NetworkUtils;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Shared LiveData observer that hands each emitted value to the handler selected by {@code kind},
 * acting on the bound target (a service, activity, fragment, view model, adapter or view).
 */
public final class FragmentCallback implements Observer {
    /**
     * Values 0 to 9 pick a matching case. Any other value falls through to the QR code handler in
     * default.
     */
    public final int kind;

    /**
     * Not checked here. Each case casts it to the type its kind needs, so a mismatched pair fails
     * with a ClassCastException on the first emission.
     */
    public final Object target;

    /**
     * Constructor to bind the LiveData observer to a target.
     *
     * @param kind   Selects which handler runs for an emitted value.
     * @param target The instance the handler acts on.
     */
    public FragmentCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Invoked when the observed LiveData emits a new value.
     * Dispatches the value to the handler for the bound target.
     *
     * @param value The emitted value (e.g., Boolean flag for VPN connection).
     */
    @Override
    public void onChanged(final Object value) {
        switch (kind) {
            case 0: {
                // Connect request: run the pre-connection checks, then start the connection
                Boolean shouldConnect = (Boolean) value;
                ArgoVpnService service = (ArgoVpnService) target;
                // Only a true value starts the checks. A false value leaves the connection
                // untouched.
                if (shouldConnect) {
                    VpnConnectionManager connectionManager = service.connectionManager;
                    // The checks run in a fixed order and stop at the first failure, so each
                    // request reports at most one error. With no network, for example, nothing
                    // about config, permission or version is looked at.
                    if (!NetworkUtils.isNetworkConnected()) {
                        connectionManager.reportError(GeneralError.NO_NETWORK_CONNECTION);
                    } else {
                        UserPref userPref = connectionManager.userPref;
                        ConnectionNetworkType networkType = userPref.getConnectionNetworkType();
                        RemoteConfigPref remoteConfigPref = connectionManager.remoteConfigPref;
                        // The public network needs a remote config that has been fetched at least
                        // once. Other network types skip this check.
                        if (networkType == ConnectionNetworkType.PUBLIC_NETWORK && !remoteConfigPref.isEverFetched()) {
                            connectionManager.reportError(GeneralError.NO_CONFIG_HAS_EVER_FETCHED);
                        } else if (VpnService.prepare(ContextProvider.getContext()) != null) {
                            connectionManager.reportError(GeneralError.VPN_CONNECTION_REQUEST_DECLINED);
                        } else if (683L < remoteConfigPref.getMinSupportedVersion()) {
                            // 683 is this client's version code
                            connectionManager.reportError(GeneralError.OUTDATED_CLIENT_VERSION);
                        } else if (userPref.isUseProxy() && userPref.getProxyInfo() == null) {
                            // A proxy that is switched on but has no stored proxy info blocks the
                            // connection.
                            connectionManager.reportError(GeneralError.INVALID_PROXY_DATA);
                        } else if (networkType == ConnectionNetworkType.FALCON_NETWORK
                                && !userPref.isFalconTermsAccepted()) {
                            // The Falcon terms are checked before the bridge and Falcon domain. A
                            // Falcon network with unaccepted terms and an empty domain therefore
                            // reports only the agreement error.
                            connectionManager.reportError(FalconError.FALCON_AGREEMENT_REQUIRED);
                        } else if (networkType == ConnectionNetworkType.BRIDGE_NETWORK
                                && userPref.getBridge().isEmpty()) {
                            connectionManager.reportError(BridgeError.NO_BRIDGE_CONFIG);
                        } else if (networkType == ConnectionNetworkType.FALCON_NETWORK
                                && userPref.getFalconDomain().isEmpty()) {
                            connectionManager.reportError(FalconError.NO_FALCON_DOMAIN_PROVIDED);
                        } else {
                            // Reached only when every check above has passed.
                            service.connectionManager.connect();
                        }
                    }
                }
                break;
            }
            case 1: {
                // Tabs 1 and 2 and swiping are only available for a custom ClientHello profile
                KylaProfile kylaProfile = (KylaProfile) value;
                KylaActivity activity = (KylaActivity) target;
                // A null profile leaves the tabs and swiping as they were.
                if (kylaProfile != null) {
                    // Objects.equals tolerates a null result from fromLabel, which then counts as
                    // not custom and disables the tabs.
                    final boolean enabled = Objects.equals(
                            TlsClientHello.fromLabel(kylaProfile.getClientHelloProfile()),
                            TlsClientHello.HELLO_CUSTOM);
                    KylaActivity.setTabEnabled(activity.binding.tabLayout, 1, enabled);
                    KylaActivity.setTabEnabled(activity.binding.tabLayout, 2, enabled);
                    // Swiping is turned off together with the tabs, so disabled pages can't be
                    // reached by dragging the pager.
                    activity.binding.viewPager.setUserInputEnabled(enabled);
                }
                break;
            }
            case 2: {
                ConnectionState state = (ConnectionState) value;
                HomeFragment fragment = (HomeFragment) target;
                // Only the two settled states refetch the geolocation. Null and any other state
                // are ignored.
                if (state != null && (state == ConnectionState.CONNECTED || state == ConnectionState.DISCONNECTED)) {
                    fragment.viewModel.fetchGeoLocation();
                }
                break;
            }
            case 3: {
                int position = (Integer) value;
                HomeViewModel viewModel = (HomeViewModel) target;
                AtomicInteger selectedPosition = viewModel.lastNetworkType;
                // lastNetworkType holds the last position saved successfully. If it holds 2 and 2
                // is emitted again, the preference is not rewritten and only a verbose line is
                // logged.
                if (selectedPosition.get() == position) {
                    Logger.verbose("HomeViewModel",
                            "Redundant network type selection detected. Skipping update for unchanged position: "
                            + position, null);
                } else {
                    try {
                        // If fromId or the save throws, the catch logs the position and
                        // lastNetworkType keeps its old value, so the same position is tried again
                        // on the next emission.
                        ConnectionNetworkType networkType = ConnectionNetworkType.fromId(position);
                        viewModel.userPref.setConnectionNetworkType(networkType);
                        // Updated only after the preference write returns, so the two stay in
                        // step.
                        selectedPosition.set(position);
                        Logger.verbose("HomeViewModel",
                                "Selected network type saved: " + networkType.getDescription(), null);
                    } catch (Exception e) {
                        Logger.error("HomeViewModel",
                                "Exception happened in HomeViewModel.saveNetworkType(), position: " + position,
                                null);
                    }
                }
                break;
            }
            // The target here is the adapter itself, which receives the emitted list as it is.
            case 4: {
                ((AppDnsProviderAdapter) target).submitList((List) value);
                break;
            }
            case 5: {
                List steps = (List) value;
                KillSwitchFragment fragment = (KillSwitchFragment) target;
                // A new adapter is built for every emitted list and replaces the previous one on
                // the pager.
                AlwaysOnStepAdapter adapter = new AlwaysOnStepAdapter(steps);
                fragment.binding.viewPager.setAdapter(adapter);
                FragmentKillSwitchBinding binding = fragment.binding;
                // The indicator is attached after the adapter is set, so it is bound to the pager
                // that now holds the new steps.
                binding.indicator.setViewPager(binding.viewPager);
                break;
            }
            case 6: {
                ((LicensesFragment) target).adapter.submitList((List) value);
                break;
            }
            case 7: {
                ((VpnDnsProviderAdapter) target).submitList((List) value);
                break;
            }
            case 8: {
                // Move the selection mark and redraw the old and the new row
                Integer position = (Integer) value;
                VpnDnsProviderFragment fragment = (VpnDnsProviderFragment) target;
                // A null position changes nothing.
                if (position != null) {
                    VpnDnsProviderAdapter adapter = fragment.adapter;
                    // The old position is read before it is overwritten so both rows can be
                    // redrawn. Moving from 1 to 3 refreshes rows 1 and 3, while re-selecting 3
                    // refreshes row 3 twice.
                    int previousPosition = adapter.selectedPosition;
                    adapter.selectedPosition = position;
                    adapter.notifyItemChanged(previousPosition);
                    adapter.notifyItemChanged(adapter.selectedPosition);
                }
                break;
            }
            // The value must be a Spanned, so any styling it carries is shown in the text view.
            case 9: {
                ((TextView) target).setText((Spanned) value);
                break;
            }
            // Handles every kind outside 0 to 9.
            default: {
                Drawable drawable = (Drawable) value;
                QrCodeBottomSheetFragment fragment = (QrCodeBottomSheetFragment) target;
                if (drawable != null) {
                    // Square image, 80% of the shorter screen side
                    int size = Math.min(fragment.getResources().getDisplayMetrics().widthPixels,
                            fragment.getResources().getDisplayMetrics().heightPixels) * 80 / 100;
                    // Multiplying before dividing keeps integer precision. On a 1080 by 2340
                    // screen the shorter side is 1080, and 1080 * 80 / 100 gives 864 pixels for
                    // both width and height.
                    ViewGroup.LayoutParams layoutParams = fragment.binding.qrCodeImage.getLayoutParams();
                    layoutParams.width = size;
                    layoutParams.height = size;
                    // The edited params are set back on the view so that the new size is laid out.
                    fragment.binding.qrCodeImage.setLayoutParams(layoutParams);
                    fragment.binding.qrCodeImage.setImageDrawable(drawable);
                }
                break;
            }
        }
    }
}
