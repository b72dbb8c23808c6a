/*
 * Checks the network type spinner on the home screen. Each adapter row is bound to read its label
 * and icon resource. Selecting positions 1 and 2 must then store the matching
 * ConnectionNetworkType in UserPref and change the status text. A Falcon domain is saved before
 * the screen starts, and with it the Falcon choice is expected to show the ready status.
 */
package com.torrara.argovpn.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.Spinner;
import android.widget.SpinnerAdapter;

import com.torrara.argopref.preference.user.ConnectionNetworkType;
import com.torrara.argopref.preference.user.UserPref;
import com.torrara.argovpn.R;
import com.torrara.argovpn.databinding.ItemNetworkTypeBinding;
import com.torrara.argovpn.ui.fragment.main.HomeFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The network type spinner on the home screen: the offered types, the saved choice and the status message it sets.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkTypeHomeTest {

    private HomeHost host;

    @Before
    public void setUp() throws Exception {
        host = new HomeHost();
    }

    @After
    public void tearDown() throws Exception {
        if (host != null) {
            host.stop();
        }
    }

    @Test
    public void choiceIsSavedAndSetsTheStatus() throws Exception {
        UserPref.getInstance().setFalconDomain("falcon.example");
        HomeFragment home = host.start();
        Spinner spinner = HomeHost.views(home).spinner;

        SpinnerAdapter adapter = spinner.getAdapter();
        StringBuilder offered = new StringBuilder();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each row view is made fresh (null convertView) and bound, so the label and icon are
            // read as the adapter itself draws them.
            ItemNetworkTypeBinding item = ItemNetworkTypeBinding.bind(adapter.getView(i, null, spinner));
            offered.append(item.labelText.getText()).append(':')
                    .append(host.app.getResources().getResourceEntryName(shadowOf(item.iconImage.getDrawable()).getCreatedFromResId())).append(' ');
        }
        // The order is checked because the selections below rely on it: position 1 is Bridge and
        // position 2 is Falcon.
        assertEquals("Public network:ic_pubnet Bridge:ic_bridge Falcon:ic_falcon ", offered.toString());

        spinner.setSelection(1);
        // Idling the main looper lets the selection reach the spinner's listener before the saved
        // type and status are read.
        HomeHost.idle();
        assertEquals(ConnectionNetworkType.BRIDGE_NETWORK, UserPref.getInstance().getConnectionNetworkType());
        // No bridge is set up in this test, so choosing Bridge shows the missing status.
        assertEquals(host.app.getString(R.string.status_bridge_missing), HomeHost.views(home).ipAddressText.getText().toString());

        spinner.setSelection(2);
        HomeHost.idle();
        assertEquals(ConnectionNetworkType.FALCON_NETWORK, UserPref.getInstance().getConnectionNetworkType());
        assertEquals(host.app.getString(R.string.status_falcon_ready), HomeHost.views(home).ipAddressText.getText().toString());
    }
}
