/*
 * Applies FirewallViewModel state to FirewallFragment, with kind choosing the branch. Kind 0
 * mirrors the enabled flag, kind 1 toggles the search field's end icon, kind 2 feeds a Set of
 * entries to the adapter, and any other kind clears the list. The end icon marks valid input for
 * EditorActionListener. The clear branch empties both the LiveData and the stored firewall list.
 */
package com.torrara.argovpn.ui.fragment.setting;

import android.view.View;
import android.widget.Toast;

import androidx.lifecycle.Observer;

import com.torrara.argocommon.context.ContextProvider;
import com.torrara.argocommon.logger.Logger;
import com.torrara.argovpn.R;
import com.torrara.argovpn.viewmodel.setting.FirewallViewModel;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public final class FirewallObserver implements Observer
{
    public final int kind;
    public final FirewallFragment fragment;

    public FirewallObserver(FirewallFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object t) {
        switch (this.kind) {
            case 0: {
                Boolean enabled = (Boolean) t;
                FirewallFragment frag = this.fragment;
                if (enabled == null) {
                    frag.getClass();
                } else {
                    frag.binding.enableSwitch.setChecked(enabled);
                    // set visibility based on the state of the switch.
                    int vis = enabled ? View.VISIBLE : View.GONE;
                    // GONE removes the content, the search field and the app list from layout
                    // while the firewall is off, instead of leaving blank space.
                    frag.binding.contentLayout.setVisibility(vis);
                    frag.binding.searchLayout.setVisibility(vis);
                    frag.binding.appList.setVisibility(vis);
                }
                break;
            }
            case 1: {
                final Boolean resName = (Boolean) t;
                this.fragment.binding.searchLayout.setEndIconVisible(resName);
                break;
            }
            case 2: {
                final Set resName = (Set) t;
                this.fragment.adapter.submitList(new ArrayList(resName));
                break;
            }
            default: {
                // The value itself is not read, because the arrival of an event triggers the
                // clear, which is followed by a short toast.
                FirewallViewModel firewallViewModel = fragment.viewModel;
                firewallViewModel.apps.setValue(new HashSet());
                firewallViewModel.userPref.clearFirewallList();
                Logger.info("FirewallViewModel", "Firewall List cleared successfully", null);
                Toast.makeText(ContextProvider.getContext(), R.string.list_cleared, Toast.LENGTH_SHORT).show();
                break;
            }
        }
    }
}
