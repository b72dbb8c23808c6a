package com.torrara.argovpn.connect;

import static org.junit.Assert.assertEquals;

import com.torrara.argovpn.model.ConnectionState;
import com.torrara.argovpn.service.ArgoVpnService;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** What the connect tests share: the service's process exit stands as an error, and each test has a fresh ConnectHost. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowVpnBuilder.class)
public abstract class ConnectHostCase {

    ConnectHost host;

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

    /** START_VPN from the app, then the auth answer's hand-over (see ConnectHost.authenticatedInfo): CONNECTED. */
    ArgoVpnService connectFromApp() throws Exception {
        host.giveInternet();
        ArgoVpnService.sendServiceAction("com.torrara.argovpn.action.START_VPN");
        ArgoVpnService service = host.deliverUpToAuth();
        service.connectionCallback.onConnected(host.authenticatedInfo(host.server));
        assertEquals(ConnectionState.CONNECTED, service.getConnectionState());
        return service;
    }
}
