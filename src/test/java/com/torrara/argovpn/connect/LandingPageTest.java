package com.torrara.argovpn.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.torrara.argopref.preference.app.AppPref;
import com.torrara.argopref.preference.remoteconfig.RemoteConfigPref;
import com.torrara.argovpn.databinding.FragmentHomeBindingImpl;
import com.torrara.argovpn.model.ConnectionState;
import com.torrara.argovpn.service.ArgoVpnService;
import com.torrara.argovpn.ui.fragment.main.HomeFragment;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The landing page after connecting: the move into CONNECTED (the connect tests' hand-over, see ConnectHost) marks a
 * landing page pending; MainSharedViewModel opens it through MainActivity when the remote config allows it and the
 * cooldown since the last showing has passed, and otherwise clears the pending flag.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowVpnBuilder.class)
public class LandingPageTest {

    private static final String LANDING = "https://landing.example/landing/?utm_source=vpn_app&utm_medium=auto_open&utm_campaign=vpn_connected";

    private ConnectHost host;

    @BeforeClass
    public static void blockExit() {
        ConnectHost.blockExit();
    }

    @AfterClass
    public static void restoreExit() {
        ConnectHost.restoreExit();
    }

    @Before
    public void setUp() throws Exception {
        host = new ConnectHost();
    }

    @After
    public void tearDown() throws Exception {
        host.stop();
    }

    /**
     * Sets the remote config's landing settings (cooldown 60 min) and the last showing, connects from the home
     * button and returns the main activity.
     */
    private Activity connect(boolean show, long lastShown) throws Exception {
        RemoteConfigPref.getInstance().setShowLandingPage(show);
        RemoteConfigPref.getInstance().setLandingPageCooldownMin(60);
        AppPref.getInstance().setLastLandingPageShownTime(lastShown);
        HomeFragment home = host.home();
        Activity main = home.requireActivity();
        assertEquals(List.of(), viewsStarted(main));
        ((FragmentHomeBindingImpl) home.binding).connectButton.performClick();
        ArgoVpnService service = host.deliverUpToAuth();
        service.connectionCallback.onConnected(host.authenticatedInfo(host.server));
        assertEquals(ConnectionState.CONNECTED, service.getConnectionState());
        ConnectHost.idle();
        return main;
    }

    /** The addresses of the ACTION_VIEW intents the activity started (the connect button also asks for permissions). */
    private static List<String> viewsStarted(Activity main) {
        List<String> views = new ArrayList<>();
        for (Intent intent; (intent = shadowOf(main).getNextStartedActivity()) != null; ) {
            if (Intent.ACTION_VIEW.equals(intent.getAction())) {
                views.add(intent.getDataString());
            }
        }
        return views;
    }

    @Test
    public void opensTheLandingPageOnceTheCooldownHasPassed() throws Exception {
        long before = System.currentTimeMillis();
        Activity main = connect(true, before - TimeUnit.MINUTES.toMillis(61));

        assertEquals(List.of(LANDING), viewsStarted(main));
        assertTrue(AppPref.getInstance().getLastLandingPageShownTime() >= before);
        assertFalse(AppPref.getInstance().hasPendingLandingPage());
    }

    @Test
    public void cooldownNotPassedClearsThePendingPage() throws Exception {
        long lastShown = System.currentTimeMillis() - TimeUnit.MINUTES.toMillis(59);
        Activity main = connect(true, lastShown);

        assertEquals(List.of(), viewsStarted(main));
        assertFalse(AppPref.getInstance().hasPendingLandingPage());
        assertEquals(lastShown, AppPref.getInstance().getLastLandingPageShownTime());
    }

    @Test
    public void remoteConfigOffClearsThePendingPage() throws Exception {
        Activity main = connect(false, 0);

        assertEquals(List.of(), viewsStarted(main));
        assertFalse(AppPref.getInstance().hasPendingLandingPage());
        assertEquals(0, AppPref.getInstance().getLastLandingPageShownTime());
    }
}
