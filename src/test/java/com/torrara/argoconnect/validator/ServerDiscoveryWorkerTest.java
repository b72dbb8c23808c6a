/*
 * Runs ServerDiscoveryWorker once over two candidate servers and checks which one its callback
 * reports. Each candidate is a JSON string holding a server name and port. The same
 * loopback-anycast Kyla profile as in the authenticator test lets the edge host name reach the
 * local discovery server, which counts WebSocket upgrades. The first candidate names another host
 * on port 1, so the worker has to pass over it. It must then report the second candidate's exact
 * string after exactly one upgrade.
 */
package com.torrara.argoconnect.validator;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.torrara.argocommon.context.ContextProvider;
import com.torrara.argocommon.definition.UserAgentType;
import com.torrara.argocommon.model.ConnectionValues;
import com.torrara.argocommon.model.kyla.AnycastRoutingMethod;
import com.torrara.argocommon.model.kyla.KylaProfile;
import com.torrara.argoconnect.standin.DiscoveryServerStandIn;
import com.torrara.argoconnect.validator.discovery.ServerDiscoveryCallback;
import com.torrara.argoconnect.validator.discovery.ServerDiscoveryConfig;
import com.torrara.argoconnect.validator.discovery.ServerDiscoveryWorker;
import com.torrara.argoconnect.validator.manager.HttpClientManager;
import com.torrara.argopref.preference.kyla.KylaPref;
import com.torrara.argopref.provider.ArgoPreferencesProvider;
import com.torrara.argopref.provider.ArgoProviderContract;
import com.torrara.argovpn.validator.proxycore.ArgoProxyCore;
import com.torrara.networksuite.standin.LocalTls;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Discovery probes each server by WebSocket and reports the first that upgrades. Host names
 * reach the local stand-in through the Kyla profile's custom anycast IP (the AnyGuide resolver).
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class ServerDiscoveryWorkerTest {

    /**
     * Local discovery server for the edge host name; upgrades counts WebSocket upgrades it
     * accepted.
     */
    private DiscoveryServerStandIn edge;

    @Before
    public void setUp() throws Exception {
        LocalTls.install();
        ContextProvider.context = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(ArgoPreferencesProvider.class, ArgoProviderContract.getAuthority());
        KylaPref.getInstance().addKylaProfile(new KylaProfile.Builder().setProfileName("Local")
                .setClientHelloProfile("chm106").setUserAgentType(UserAgentType.KYLA_NONE)
                .setAnycastRoutingMode(AnycastRoutingMethod.USE_CUSTOM_ANYCAST_IP).setCustomAnycastIp("127.0.0.1").build());
        // The profile is selected by the name it was added under; discovery resolves host names
        // through it.
        KylaPref.getInstance().setSelectedKylaProfileName("Local");
        edge = new DiscoveryServerStandIn("edge.example");
        edge.start();
    }

    @After
    public void tearDown() throws Exception {
        edge.stop();
    }

    @Test
    public void firstServerThatUpgradesIsFound() throws Exception {
        // Port 1 on a host the anycast profile doesn't serve, so its probe must fail and discovery
        // must move on.
        String down = "{\"server\":\"down.example\",\"port\":1}";
        String up = "{\"server\":\"edge.example\",\"port\":" + edge.port() + "}";
        ServerDiscoveryConfig.Builder builder = new ServerDiscoveryConfig.Builder();
        builder.servers = new String[]{down, up};
        builder.localInterface = "127.0.0.1";
        builder.proxyPort = 10941;
        builder.timeouts = new ConnectionValues.Timeout(5, 5, 5, 0);
        // Any of the three callbacks feeds this queue; "none" or "failed" would not match the
        // expected string.
        LinkedBlockingQueue<String> found = new LinkedBlockingQueue<>();

        new ServerDiscoveryWorker(builder.build(), new ServerDiscoveryCallback() {
            @Override
            public void onServerFound(String server) {
                found.add(server);
            }

            @Override
            public void onNoServerFound(boolean noInternetAccess) {
                found.add("none");
            }

            @Override
            public void onDiscoveryFailed() {
                found.add("failed");
            }
        }, new ArgoProxyCore(), new HttpClientManager(4, 4)).runDiscovery();

        // The callback must get the candidate's JSON text unchanged, and the 20-second wait covers
        // the failed first probe.
        assertEquals(up, found.poll(20, TimeUnit.SECONDS));
        // One upgrade shows the failing candidate never reached the edge server and the winner was
        // not probed twice.
        assertEquals(1, edge.upgrades.get());
    }
}
