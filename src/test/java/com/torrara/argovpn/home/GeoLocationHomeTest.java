package com.torrara.argovpn.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.torrara.argovpn.R;
import com.torrara.argovpn.databinding.FragmentHomeBindingImpl;
import com.torrara.argovpn.ui.fragment.main.HomeFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The home screen's location row: flag, country and IP from the geolocation service while the device has a network.
 */
@RunWith(RobolectricTestRunner.class)
public class GeoLocationHomeTest {

    private HomeHost host;
    private HomeFragment home;

    @Before
    public void setUp() throws Exception {
        host = new HomeHost();
        home = host.start();
    }

    @After
    public void tearDown() throws Exception {
        if (host != null) {
            host.stop();
        }
    }

    /** Waits for the lookup to end; returns "country | IP | flag drawable". */
    private String location() throws InterruptedException {
        FragmentHomeBindingImpl views = HomeHost.views(home);
        String loading = host.app.getString(R.string.location_loading);
        for (int i = 0; i < 300 && (home.viewModel.geoLocationClient.fetchInProgress.get() || loading.contentEquals(views.cityText.getText())); i++) {
            Thread.sleep(50);
            HomeHost.idle();
        }
        return views.cityText.getText() + " | " + views.countryText.getText() + " | "
                + host.app.getResources().getResourceEntryName(shadowOf(views.flagImage.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void refreshShowsTheServiceAnswer() throws Exception {
        host.geo.countryByAddress.put("127.0.0.1", "de");
        // The network is there: Android tells the home screen's new network callback so, which turns the lookup on
        host.network(true);
        assertEquals("Germany | 127.0.0.1 | de", location());

        host.geo.countryByAddress.put("127.0.0.1", "fr");
        HomeHost.views(home).primaryButton.performClick();
        assertEquals("France | 127.0.0.1 | fr", location());
    }

    @Test
    public void failedLookupShowsItsErrorAndNoNetworkTurnsTheLookupOff() throws Exception {
        host.network(true);
        assertEquals(host.app.getString(R.string.location_failed) + " | ????? | flag_unknown", location());

        host.network(false);
        assertEquals(host.app.getString(R.string.location_disabled_name) + " | " + host.app.getString(R.string.location_disabled_ip)
                + " | flag_unknown", location());
    }
}
