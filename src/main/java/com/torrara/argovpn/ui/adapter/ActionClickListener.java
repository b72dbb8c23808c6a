/*
 * Routes clicks from several list rows and sheets through one View.OnClickListener class. Each
 * instance stores a kind code, a target object and a data payload, and onClick casts target and
 * data according to kind. Kind 0 forwards an about item's id to the about adapter's listener, and
 * kind 1 hands a string to a remove callback. Kind 2 reports a value change with the holder's
 * current position, kind 3 opens the screen or dialog for a setting, and any other kind opens the
 * payload as a URL. Callers must pair each kind with matching target and data types, because a
 * mismatch fails with ClassCastException only at click time.
 */
package com.torrara.argovpn.ui.adapter;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.torrara.argocommon.logger.Logger;
import com.torrara.argovpn.locale.Language;
import com.torrara.argovpn.model.AboutItem;
import com.torrara.argovpn.model.settings.SettingId;
import com.torrara.argovpn.model.settings.StandardSettingItem;
import com.torrara.argovpn.ui.fragment.dialog.LanguageDialogFragment;
import com.torrara.argovpn.ui.fragment.dialog.bottomsheet.InfoBottomSheetFragment;
import com.torrara.argovpn.ui.fragment.main.SettingsFragment;
import com.torrara.argovpn.ui.fragment.setting.AboutFragment;
import com.torrara.argovpn.ui.fragment.setting.AppDnsProviderFragment;
import com.torrara.argovpn.ui.fragment.setting.ExcludeIpFragment;
import com.torrara.argovpn.ui.fragment.setting.FirewallFragment;
import com.torrara.argovpn.ui.fragment.setting.KillSwitchFragment;
import com.torrara.argovpn.ui.fragment.setting.ProxySettingFragment;
import com.torrara.argovpn.ui.fragment.setting.SplitTunnelingFragment;
import com.torrara.argovpn.ui.fragment.setting.VpnDnsProviderFragment;
import com.torrara.networksuite.utility.NetworkUtils;

import java.util.ArrayList;
import java.util.Arrays;

public final class ActionClickListener implements View.OnClickListener {
    /**
     * Selects the branch in onClick; 0 to 3 are named cases, and every other value falls to the
     * URL branch.
     */
    public final int kind;
    public final Object target;
    public final Object data;

    /**
     * Always yields kind 1; the listener must also be a Fragment, or the cast throws
     * ClassCastException here at construction.
     */
    public ActionClickListener(IpDomainListAdapter.OnRemoveClickListener listener, String data) {
        this.kind = 1;
        this.target = (Fragment) listener;
        this.data = data;
    }

    /**
     * Target and data are stored untyped and only cast in onClick, so a wrong pairing with kind is
     * not caught here.
     */
    public ActionClickListener(Object target, int kind, Object data) {
        this.kind = kind;
        this.target = target;
        this.data = data;
    }

    @Override
    public final void onClick(View view) {
        Object data = this.data;
        Object target = this.target;
        switch (this.kind) {
            case 0: {
                AboutAdapter.ViewHolder holder = (AboutAdapter.ViewHolder) target;
                // The listener is read from the holder's adapter at click time, so one set after
                // binding is still used; a null listener means the click is ignored.
                AboutAdapter.OnItemClickListener l = holder.adapter.listener;
                if (l != null) {
                    l.onItemClick(((AboutItem) data).id);
                }
                return;
            }
            case 1: {
                Fragment fragment = (Fragment) target;
                // A null fragment target makes the click do nothing.
                if (fragment != null) {
                    ((IpDomainListAdapter.OnRemoveClickListener) fragment).onRemoveClick((String) data);
                }
                return;
            }
            case 2: {
                KylaAdapter.KylaViewHolder holder = (KylaAdapter.KylaViewHolder) target;
                // The position is looked up at click time, not captured at bind time; NO_POSITION,
                // returned when the holder has no adapter position, drops the click.
                int pos = holder.getBindingAdapterPosition();
                if (pos != androidx.recyclerview.widget.RecyclerView.NO_POSITION) {
                    holder.actionListener.onItemValueChanged(pos, (String) data);
                }
                return;
            }
            case 3: {
                SettingsFragment fragment = (SettingsFragment) target;
                if (fragment != null) {
                    SettingId settingId = ((StandardSettingItem) data).settingId;
                    // Dispatch on the position of the setting in SettingId
                    switch (settingId) {
                        case SPLIT_TUNNELING:
                            fragment.navigateTo(new SplitTunnelingFragment(), "SplitTunnelingFragment");
                            break;
                        case EXCLUDE_IP_DOMAIN:
                            fragment.navigateTo(new ExcludeIpFragment(), "ExcludeIpFragment");
                            break;
                        case VPN_TUNNEL_DNS_SERVER:
                            fragment.navigateTo(new VpnDnsProviderFragment(), "VpnDnsProviderFragment");
                            break;
                        case APP_INTERNAL_DNS_SERVER:
                            fragment.navigateTo(new AppDnsProviderFragment(), "AppDnsProviderFragment");
                            break;
                        case LANGUAGE: {
                            // All Language values are copied into an ArrayList, which is
                            // Serializable, so the list can travel in the dialog's argument
                            // Bundle; the dialog goes on the fragment's child manager under a
                            // fixed tag.
                            ArrayList<Language> list = new ArrayList<>(Arrays.asList(Language.values()));
                            LanguageDialogFragment dialog = new LanguageDialogFragment();
                            Bundle args = new Bundle();
                            args.putSerializable("languages", list);
                            dialog.setArguments(args);
                            dialog.show(fragment.getChildFragmentManager(), "language_selection");
                            break;
                        }
                        case KILL_SWITCH:
                            fragment.navigateTo(new KillSwitchFragment(), "KillSwitchFragment");
                            break;
                        case PROXY_SETTINGS:
                            fragment.navigateTo(new ProxySettingFragment(), "ProxySettingFragment");
                            break;
                        case FIREWALL:
                            fragment.navigateTo(new FirewallFragment(), "FirewallFragment");
                            break;
                        case ABOUT:
                            fragment.navigateTo(new AboutFragment(), "AboutFragment");
                            break;
                        // Setting ids with no destination are logged rather than thrown, so the
                        // click simply does nothing.
                        default:
                            Logger.error("SettingsFragment", "Unhandled setting item click: " + settingId.name(), null);
                            break;
                    }
                }
                return;
            }
            default:
                // Fallback for any kind not matched above: target must be an
                // InfoBottomSheetFragment whose binding is set, and data must be the URL string.
                NetworkUtils.openUrl(((InfoBottomSheetFragment) target).binding.getRoot().getContext(), (String) data);
                return;
        }
    }
}
