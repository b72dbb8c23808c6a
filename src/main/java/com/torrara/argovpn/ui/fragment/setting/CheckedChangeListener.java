/*
 * Handles switch toggles for two settings screens: kind 0 turns the firewall on or off, and kind 1
 * turns proxy use on or off. Each branch first saves the new state in the view model's userPref
 * and then sets the matching LiveData, so the stored value and the observed value agree.
 */
package com.torrara.argovpn.ui.fragment.setting;

import android.widget.CompoundButton;

import com.torrara.argocommon.logger.Logger;
import com.torrara.argovpn.viewmodel.setting.FirewallViewModel;
import com.torrara.argovpn.viewmodel.setting.ProxySettingViewModel;

/**
 * The target's type depends on kind: FirewallFragment for 0, ProxySettingFragment for 1.
 */
public final class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener
{
    public final int kind;

    public final Object target;

    public CheckedChangeListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (this.kind) {
            case 0: {
                FirewallFragment fragment = (FirewallFragment) this.target;
                FirewallViewModel firewallViewModel = fragment.viewModel;
                Logger.info("FirewallViewModel", "Firewall enabled changed: " + isChecked, null);
                // Setting the LiveData after saving lets FirewallObserver kind 0 sync the switch
                // and section visibility. Its setChecked with an unchanged value does not call
                // this listener again.
                firewallViewModel.userPref.setFirewallEnabled(isChecked);
                firewallViewModel.firewallEnabled.setValue(isChecked);
                break;
            }
            case 1: {
                ProxySettingFragment fragment = (ProxySettingFragment) this.target;
                ProxySettingViewModel viewModel = fragment.viewModel;
                viewModel.userPref.setUseProxy(isChecked);
                viewModel.useProxy.setValue(isChecked);
                break;
            }
        }
    }
}
