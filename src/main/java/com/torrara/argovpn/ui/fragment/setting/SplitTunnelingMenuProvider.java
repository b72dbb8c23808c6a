/*
 * Supplies the split-tunneling toolbar menu and handles its clear action by opening a confirm
 * dialog tagged "clear_exclude_list_confirmation". The fragment listens for that tag's confirm
 * event through ModalInteractionViewModel.
 */
package com.torrara.argovpn.ui.fragment.setting;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.core.view.MenuProvider;

import com.torrara.argopref.preference.user.TunnelMode;
import com.torrara.argovpn.R;
import com.torrara.argovpn.utility.DialogFactory;

import java.util.Objects;

class SplitTunnelingMenuProvider implements  MenuProvider
{
    public final SplitTunnelingFragment fragment;

    public SplitTunnelingMenuProvider (SplitTunnelingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onCreateMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.menu_split_tunneling, menu);
    }

    @Override
    public final boolean onMenuItemSelected(MenuItem item) {

        Integer tunnelMode = (Integer) fragment.viewModel.tunnelMode.getValue();

        // When no apps are loaded or the mode is tunnel-all-apps, every item is reported as
        // handled and nothing happens.
        if (fragment.viewModel.allApps.isEmpty() || Objects.equals(tunnelMode, TunnelMode.TUNNEL_ALL_APPS.getValue()))
            return true;

        if (item.getItemId() == R.id.action_clear) {
            DialogFactory.newConfirmDialog(
                    fragment.requireContext(),
                    fragment.getString(R.string.clear_selection_dialog_title),
                    fragment.getString(R.string.clear_selection_dialog_body)
            ).show(fragment.getParentFragmentManager(), "clear_exclude_list_confirmation");
            return true;
        }
        // Returning false lets other menu providers or the activity handle items this menu does
        // not own.
        return false;
    }

    @Override
    public final void onPrepareMenu(Menu menu) {
    }

    @Override
    public final void onMenuClosed(Menu menu) {
    }
}
