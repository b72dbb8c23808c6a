/*
 * Drives the exclude-IP and firewall settings pages through SettingsHost as a user would. Entries
 * are typed into an input and added with the end icon or the keyboard's Done, rows are removed
 * with their action icon, and a list is cleared through a menu item and a confirmation dialog.
 * After the edits the host is resumed, and the test waits until UserPref holds exactly the
 * expected set. Clearing must then empty both the shown list and the stored set.
 */
package com.torrara.argovpn.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;
import com.torrara.argopref.preference.user.UserPref;
import com.torrara.argovpn.R;
import com.torrara.argovpn.model.settings.SettingId;
import com.torrara.argovpn.ui.fragment.setting.ExcludeIpFragment;
import com.torrara.argovpn.ui.fragment.setting.FirewallFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Set;

/**
 * The excluded addresses and the firewall list: typed entries are checked as they are typed (the add icon shows only
 * for a valid one), added, removed and cleared after a confirmation; the list the VPN service reads is saved on pause.
 */
@RunWith(RobolectricTestRunner.class)
public class IpListsTest {

    /** Types the entry and clicks the add icon if it shows; returns whether it showed. */
    private static boolean type(EditText input, TextInputLayout layout, String entry) {
        // setText triggers the page's check of the entry, which shows or hides the end icon;
        // idling lets that finish before the visibility is read.
        input.setText(entry);
        SettingsHost.idle();
        boolean shown = layout.isEndIconVisible();
        // The end icon is reached through Material's own view id inside the TextInputLayout.
        if (shown) layout.findViewById(com.google.android.material.R.id.text_input_end_icon).performClick();
        // Idles after the click so the new row is in the adapter before the caller counts rows.
        SettingsHost.idle();
        return shown;
    }

    private static void removeFirst(RecyclerView list, String entry) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // findViewHolderForAdapterPosition returns null for a row that is not laid out, so
            // this needs every entry on screen; these lists hold at most three.
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            // contentEquals compares the CharSequence directly; only the first matching row is
            // removed, then the method returns.
            if (entry.contentEquals(((android.widget.TextView) row.findViewById(R.id.value_text)).getText())) {
                row.findViewById(R.id.action_icon).performClick();
                SettingsHost.idle();
                return;
            }
        }
        throw new AssertionError(entry + " not listed");
    }

    @Test
    public void excludedAddressesAddRefuseRemoveClear() throws Exception {
        SettingsHost host = new SettingsHost();
        ExcludeIpFragment page = (ExcludeIpFragment) host.open(SettingId.EXCLUDE_IP_DOMAIN);
        assertTrue(type(page.binding.ipInput, page.binding.ipInputLayout, "10.1.0.0/16"));
        // The keyboard's Done adds a valid entry too, and adds nothing while the icon is hidden
        page.binding.ipInput.setText("192.168.1.7");
        page.binding.ipInput.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // 300 is outside the 0–255 octet range, so the icon stays hidden and the Done that follows
        // adds nothing.
        assertFalse(type(page.binding.ipInput, page.binding.ipInputLayout, "300.1.1.1"));
        page.binding.ipInput.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // This page takes IPv4 addresses and ranges only (NetworkUtils.isIPv4OrCIDR)
        assertFalse(type(page.binding.ipInput, page.binding.ipInputLayout, "blocked.example"));
        // A /33 prefix exceeds IPv4's 32 bits, so it is refused like the host name.
        assertFalse(type(page.binding.ipInput, page.binding.ipInputLayout, "10.0.0.0/33"));
        assertEquals(2, page.binding.recyclerView.getAdapter().getItemCount());

        removeFirst(page.binding.recyclerView, "192.168.1.7");
        // Resuming the host takes this page through pause, which saves the list; the test awaits
        // the stored set instead of reading it at once.
        host.resume();
        SettingsHost.await(() -> UserPref.getInstance().getExcludeIpDomainList().equals(Set.of("10.1.0.0/16")));

        // The menu item only asks; the list is emptied once the dialog with the tag below is
        // confirmed.
        shadowOf(host.activity).clickMenuItem(R.id.menu_remove_all);
        SettingsHost.idle();
        SettingsHost.confirm(page.getParentFragmentManager(), "clear_exclude_list_confirmation");
        assertEquals(0, page.binding.recyclerView.getAdapter().getItemCount());
        assertTrue(UserPref.getInstance().getExcludeIpDomainList().isEmpty());
    }

    @Test
    public void firewallEnableAddRefuseRemoveClear() throws Exception {
        SettingsHost host = new SettingsHost();
        FirewallFragment page = (FirewallFragment) host.open(SettingId.FIREWALL);
        // Enabling the firewall stores the flag and shows the search layout, whose input also
        // serves as the entry field.
        page.binding.enableSwitch.performClick();
        SettingsHost.idle();
        assertTrue(UserPref.getInstance().isFirewallEnabled());
        assertEquals(View.VISIBLE, page.binding.searchLayout.getVisibility());

        // Unlike the exclude page, this input takes host names as well as addresses and ranges;
        // text with spaces is still refused.
        assertTrue(type(page.binding.searchInput, page.binding.searchLayout, "blocked.example"));
        assertTrue(type(page.binding.searchInput, page.binding.searchLayout, "172.16.0.0/12"));
        assertTrue(type(page.binding.searchInput, page.binding.searchLayout, "203.0.113.9"));
        assertFalse(type(page.binding.searchInput, page.binding.searchLayout, "not a host"));
        removeFirst(page.binding.appList, "203.0.113.9");
        host.resume();
        // The two remaining entries; Set.equals ignores order.
        SettingsHost.await(() -> UserPref.getInstance().getFirewallList().equals(Set.of("blocked.example", "172.16.0.0/12")));

        // As on the exclude page, the clear takes effect only after the confirmation with the tag
        // below.
        shadowOf(host.activity).clickMenuItem(R.id.firewall_settings_action_clear_list);
        SettingsHost.idle();
        SettingsHost.confirm(page.getParentFragmentManager(), "clear_firewall_list_confirmation");
        assertEquals(0, page.binding.appList.getAdapter().getItemCount());
        assertTrue(UserPref.getInstance().getFirewallList().isEmpty());
    }
}
