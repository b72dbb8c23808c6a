package com.torrara.argovpn.ui.fragment.setting;

import android.widget.CompoundButton;

import com.torrara.argocommon.logger.Logger;
import com.torrara.argovpn.viewmodel.setting.FirewallViewModel;
import com.torrara.argovpn.viewmodel.setting.ProxySettingViewModel;
import com.google.android.material.chip.Chip;
import com.google.android.material.internal.MaterialCheckable;

/**
 * The target's type depends on kind: FirewallFragment for 0, ProxySettingFragment for 1, and a
 * Chip otherwise.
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
                // The preference is saved before the LiveData is updated, so observers never see a
                // state that has not been stored.
                firewallViewModel.userPref.setFirewallEnabled(isChecked);
                firewallViewModel.firewallEnabled.setValue(isChecked);
                break;
            }
            case 1: {
                ProxySettingFragment fragment = (ProxySettingFragment) this.target;
                ProxySettingViewModel viewModel = fragment.viewModel;
                Boolean isChecked1 = isChecked;
                // The new value is persisted, then published to update the UI.
                viewModel.userPref.setUseProxy(isChecked);
                viewModel.useProxy.setValue(isChecked1);
                break;
            }
            default: {
                Chip chip = (Chip) this.target;
                // If the chip's internal checkable listener is set, it is notified before any
                // public listener is considered.
                MaterialCheckable.OnCheckedChangeListener onCheckedChangeListener = chip.j;
                if (onCheckedChangeListener != null) {
                    onCheckedChangeListener.onCheckedChanged(chip, isChecked);
                    throw null;
                }

                // The public listener is forwarded the original button view.
                CompoundButton.OnCheckedChangeListener listener = chip.i;
                if(listener != null) {
                    listener.onCheckedChanged(buttonView, isChecked);
                }
                break;
            }
        }
    }
}
