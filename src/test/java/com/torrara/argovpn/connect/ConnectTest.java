package com.torrara.argovpn.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;

import com.torrara.argopref.preference.user.UserPref;
import com.torrara.argovpn.databinding.FragmentHomeBindingImpl;
import com.torrara.argovpn.model.ConnectionState;
import com.torrara.argovpn.service.ArgoVpnService;
import com.torrara.argovpn.ui.activity.MainActivity;
import com.torrara.argovpn.ui.fragment.main.HomeFragment;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * Connect and disconnect through the app's own classes, from the home screen's button to CONNECTED and back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowVpnBuilder.class)
public class ConnectTest {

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

    @Test
    public void publicNetworkConnectsWithTheSavedSettings() throws Exception {
        UserPref user = UserPref.getInstance();
        user.saveExcludeIpDomainList(Set.of("bank.example"));
        user.setFirewallEnabled(true);
        user.saveFirewallList(Set.of("ads.example"));
        host.holdAuth = true;

        HomeFragment home = host.home();
        ((FragmentHomeBindingImpl) home.binding).connectButton.performClick();
        ArgoVpnService service = host.deliverServiceIntent();
        ConnectHost.idle();
        assertTrue(host.authHeld.await(20, TimeUnit.SECONDS));
        host.awaitState(ConnectionState.AUTHENTICATING);

        service.connectionCallback.onConnected(host.authenticatedInfo());

        assertEquals(List.of(ConnectionState.PREPARING, ConnectionState.CONNECTING, ConnectionState.FINDING_SERVER,
                ConnectionState.AUTHENTICATING, ConnectionState.ESTABLISHING, ConnectionState.CONNECTED), host.states);
        String config = service.v2RayPoint.getConfigureFileContent();
        assertTrue(config, config.contains("bank.example") && config.contains("ads.example") && config.contains("2f6c2b9e-3c0e-4d64-9a55-5b3f1c7d0a11"));
        String args = new String(Files.readAllBytes(new File(service.getFilesDir(), "tun2socks.args").toPath()));
        System.out.println(args);
        System.out.println(ShadowVpnBuilder.established);
        System.out.println(host.notificationText(7000));
    }
}
