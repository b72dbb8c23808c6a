/*
 * Supplies the bridge screen's toolbar menu: it inflates bridge_menu and answers a tap on the
 * tap_target_bridge item with an information bottom sheet built from the bridge tip strings.
 */
package com.torrara.argovpn.ui.fragment.main;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.core.view.MenuProvider;

import com.torrara.argovpn.R;
import com.torrara.argovpn.ui.fragment.dialog.bottomsheet.InfoBottomSheetFragment;

class BridgeMenuProvider implements MenuProvider {
    public final BridgeFragment fragment;

    public BridgeMenuProvider(BridgeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCreateMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.bridge_menu, menu);
    }

    @Override
    public boolean onMenuItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == R.id.tap_target_bridge) {
            // The sheet is shown on the parent fragment manager under the bridge_info_fragment
            // tag.
            InfoBottomSheetFragment.newInstance(fragment.getString(R.string.bridge_tip_title), fragment.getString(R.string.bridge_tip_message)).show(fragment.getParentFragmentManager(), "bridge_info_fragment");
            return true;
        }
        // Returning false for any other item leaves it to the other menu handlers.
        return false;
    }

    @Override
    public void onPrepareMenu(Menu menu) {}

    @Override
    public void onMenuClosed(Menu menu) {}
}
