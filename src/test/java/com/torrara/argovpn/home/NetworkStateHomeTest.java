package com.torrara.argovpn.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.fragment.app.DialogFragment;

import com.torrara.argovpn.R;
import com.torrara.argovpn.model.definition.GeneralError;
import com.torrara.argovpn.service.ArgoVpnService;
import com.torrara.argovpn.ui.fragment.main.HomeFragment;
import com.torrara.argovpn.utility.ErrorMessageProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.security.Permission;

/**
 * The home screen without a network: the status says so and connect is refused; the network coming back brings the
 * remote config.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkStateHomeTest {

    /** Where the VPN service would end its own process after reporting an error. */
    private static final class ProcessExit extends SecurityException {
        ProcessExit() {
            super("System.exit");
        }
    }

    private HomeHost host;
    private SecurityManager previous;

    @Before
    @SuppressWarnings("removal")
    public void setUp() throws Exception {
        host = new HomeHost();
        previous = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkPermission(Permission perm, Object context) {
            }

            @Override
            public void checkExit(int status) {
                throw new ProcessExit();
            }
        });
    }

    @After
    @SuppressWarnings("removal")
    public void tearDown() throws Exception {
        System.setSecurityManager(previous);
        if (host != null) {
            host.stop();
        }
    }

    private static String status(HomeFragment home) {
        return HomeHost.views(home).ipAddressText.getText().toString();
    }

    /** Runs the main looper to its end, past the task where the service ends its process. */
    private static void idleThroughExit() {
        for (int i = 0; i < 5; i++) {
            try {
                HomeHost.idle();
                return;
            } catch (ProcessExit e) {
                // the rest of the queue runs on the next pass
            }
        }
    }

    @Test
    public void noNetworkRefusesConnectAndTheNetworkComingBackFetchesTheConfig() throws Exception {
        host.serve("\"min_pure_ver\":\"5\"");
        host.network(false);
        HomeFragment home = host.start();
        assertEquals(host.app.getString(R.string.status_config_waiting), status(home));

        HomeHost.views(home).connectButton.performClick();
        Intent start = shadowOf(host.app).getNextStartedService();
        ServiceController<ArgoVpnService> vpn = Robolectric.buildService(ArgoVpnService.class, start).create();
        vpn.withIntent(start).startCommand(0, 1);
        idleThroughExit();
        DialogFragment shown = (DialogFragment) host.main.get().getSupportFragmentManager().findFragmentByTag("connection_error");
        assertTrue("no error shown", shown != null);
        assertEquals(ErrorMessageProvider.getErrorMessage(GeneralError.NO_NETWORK_CONNECTION.getErrorCode()).title,
                shown.getArguments().getString("title"));
        assertEquals(0, host.config.server.getRequestCount());

        host.network(true);
        HomeHost.awaitFetch();
        assertEquals(5, com.torrara.argopref.preference.remoteconfig.RemoteConfigPref.getInstance().getMinSupportedVersion());
        assertEquals(host.app.getString(R.string.status_public_no_servers), status(home));
    }
}
