/*
 * Checks the Settings tab as a whole through SettingsHost. It covers the titles, summaries and
 * footer the rows bind, how rows follow the connection state kept in the activity's
 * MainSharedViewModel, and the checkbox rows that write UserPref. Every row is looked up through
 * host.row, which scrolls the list so the row has a bound view before it is read.
 */
package com.torrara.argovpn.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.torrara.argopref.preference.user.UserPref;
import com.torrara.argovpn.R;
import com.torrara.argovpn.model.ConnectionState;
import com.torrara.argovpn.model.settings.SettingId;
import com.torrara.argovpn.ui.fragment.dialog.LanguageDialogFragment;
import com.torrara.argovpn.ui.fragment.main.SettingsFragment;
import com.torrara.argovpn.viewmodel.MainSharedViewModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The Settings tab: its groups, rows and footer; rows needing a disconnect follow the connection state; the two
 * checkboxes that store a value; the language row.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsListTest {

    /**
     * An id of 0 means the row itself is the TextView, as with the group title rows. Any other id
     * is looked up as a child of the row.
     */
    private static String text(View row, int id) {
        return ((TextView) (id == 0 ? row : row.findViewById(id))).getText().toString();
    }

    @Test
    public void rowsGroupsAndFooterShow() throws Exception {
        SettingsHost host = new SettingsHost();
        assertEquals(host.activity.getString(R.string.routing_options_title), text(host.row(SettingId.TITLE_ROUTING_OPTIONS), 0));
        assertEquals(host.activity.getString(R.string.advanced_settings_title), text(host.row(SettingId.TITLE_ADVANCED_SETTINGS), 0));
        assertEquals(host.activity.getString(R.string.firewall_item_title), text(host.row(SettingId.FIREWALL), R.id.title_text));
        // With no proxy set up, the proxy row's summary is the off text.
        assertEquals(host.activity.getString(R.string.off_state_title), text(host.row(SettingId.PROXY_SETTINGS), R.id.summary_text));
        assertEquals("Version: 683 (683)", text(host.row(SettingId.FOOTER_ABOUT), R.id.footer_text));
    }

    @Test
    public void rowsNeedingADisconnectAreDisabledWhileConnected() throws Exception {
        SettingsHost host = new SettingsHost();
        // ViewModelProvider scoped to the activity returns the instance the settings fragment
        // observes, so a state set here reaches the rows.
        MainSharedViewModel shared = new ViewModelProvider(host.activity).get(MainSharedViewModel.class);
        shared.connectionState.setValue(ConnectionState.CONNECTED);
        SettingsHost.idle();
        assertFalse(host.row(SettingId.SPLIT_TUNNELING).isEnabled());
        assertFalse(host.row(SettingId.CHECKBOX_BYPASS_LAN).isEnabled());
        // The language row does not depend on the connection, so it stays enabled while connected.
        assertTrue(host.row(SettingId.LANGUAGE).isEnabled());
        // A disabled row opens nothing
        assertTrue(host.open(SettingId.FIREWALL) instanceof SettingsFragment);

        // After the switch back to disconnected, the same rows become enabled again.
        shared.connectionState.setValue(ConnectionState.DISCONNECTED);
        SettingsHost.idle();
        assertTrue(host.row(SettingId.SPLIT_TUNNELING).isEnabled());
    }

    @Test
    public void bypassLanAndScreenshotProtectorSave() throws Exception {
        SettingsHost host = new SettingsHost();
        UserPref pref = UserPref.getInstance();
        // The starting value is read first so the check holds whichever way the preference was
        // left.
        boolean lan = pref.getBypassLan();
        host.row(SettingId.CHECKBOX_BYPASS_LAN).performClick();
        assertEquals(!lan, pref.getBypassLan());

        // Off: turned on at once, and the window is secured on the next resume
        pref.setSecureWindowEnabled(false);
        host.row(SettingId.CHECKBOX_SCREENSHOT_PROTECTOR).performClick();
        SettingsHost.idle();
        assertTrue(pref.isSecureWindowEnabled());
        host.resume();
        assertTrue((host.activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);

        // On: a dialog asks first; confirming turns it off, and the next resume clears the flag
        SettingsFragment settings = host.settings();
        // While the protector is on, a click stores nothing yet. The flag stays true until the
        // dialog's positive button is pressed.
        host.row(SettingId.CHECKBOX_SCREENSHOT_PROTECTOR).performClick();
        SettingsHost.idle();
        assertTrue(pref.isSecureWindowEnabled());
        SettingsHost.confirm(settings.getChildFragmentManager(), "screenshot_protector_dialog");
        assertFalse(pref.isSecureWindowEnabled());
        host.resume();
        assertEquals(0, host.activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE);
    }

    @Test
    public void languageRowOpensTheLanguageDialog() throws Exception {
        SettingsHost host = new SettingsHost();
        host.open(SettingId.LANGUAGE);
        // The dialog is added to the settings fragment's child manager under the
        // language_selection tag.
        assertTrue(host.settings().getChildFragmentManager().findFragmentByTag("language_selection") instanceof LanguageDialogFragment);
    }
}
