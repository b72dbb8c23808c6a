/*
 * Applies ExcludedIPsViewModel changes to ExcludeIpFragment. Kind 0 clears the excluded list, kind
 * 1 shows or hides the input's end icon, and any other kind feeds a Set of entries to the adapter.
 */
package com.torrara.argovpn.ui.fragment.setting;

import android.widget.Toast;

import androidx.lifecycle.Observer;

import com.torrara.argocommon.context.ContextProvider;
import com.torrara.argocommon.logger.Logger;
import com.torrara.argovpn.R;
import com.torrara.argovpn.viewmodel.setting.ExcludedIPsViewModel;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public final class ExcludeIpObserver implements Observer
{
    public final int kind;
    public final ExcludeIpFragment fragment;

    public ExcludeIpObserver(ExcludeIpFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object t) {
        switch (this.kind) {
            case 0: {
                // The value itself is ignored, since its arrival is the signal to clear. The
                // LiveData is reset to an empty set, the stored list is cleared, and then a short
                // toast confirms.
                ExcludedIPsViewModel excludeIpViewModel = fragment.viewModel;
                excludeIpViewModel.excludedIps.setValue(new HashSet());
                excludeIpViewModel.userPref.clearExcludeIpDomainList();
                Logger.info("ExcludedIPsViewModel", "Exclude List cleared successfully", null);
                Toast.makeText(ContextProvider.getContext(), R.string.list_cleared, Toast.LENGTH_SHORT).show();
                break;
            }
            case 1: {
                final Boolean resName = (Boolean) t;
                // EditorActionListener kind 0 checks this icon's visibility before adding an
                // entry.
                this.fragment.binding.ipInputLayout.setEndIconVisible(resName);
                break;
            }
            default: {
                final Set resName = (Set) t;
                this.fragment.adapter.submitList(new ArrayList(resName));
                break;
            }
        }
    }
}
