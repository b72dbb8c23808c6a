/*
 * Checks the home screen when it starts with no network. The status says the config is waiting,
 * and connect reaches the VPN service, which refuses and ends its process. When the network comes
 * back, the remote config is fetched. setUp installs a security manager that turns the service's
 * System.exit into a ProcessExit exception, so the test sees the exit without the JVM ending.
 * tearDown puts the earlier manager back before stopping the host.
 */
package com.torrara.argovpn.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.torrara.argopref.preference.remoteconfig.RemoteConfigPref;
import com.torrara.argovpn.R;
import com.torrara.argovpn.model.AppErrorMessage;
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
        // Both checkPermission overrides allow every permission, so the test and Robolectric run
        // as if no manager were set; only checkExit behaves differently.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkPermission(Permission perm, Object context) {
            }

            @Override
            public void checkExit(int status) {
                // Every exit status, zero included, ends here, and the exception unwinds out of
                // startCommand to the catch in the test.
                throw new ProcessExit();
            }
        });
    }

    @After
    @SuppressWarnings("removal")
    public void tearDown() throws Exception {
        // @After runs even when the test fails, so the earlier manager is always restored; if this
        // manager stayed, any later System.exit in the JVM would throw ProcessExit.
        System.setSecurityManager(previous);
        if (host != null) {
            host.stop();
        }
    }

    private static String status(HomeFragment home) {
        return HomeHost.views(home).ipAddressText.getText().toString();
    }

    @Test
    public void noNetworkRefusesConnectAndTheNetworkComingBackFetchesTheConfig() throws Exception {
        host.serve("\"min_pure_ver\":\"5\"");
        // The network loses its internet before start, so the home screen comes up offline and the
        // config fetch waits instead of running.
        host.network(false);
        HomeFragment home = host.start();
        assertEquals(host.app.getString(R.string.status_config_waiting), status(home));

        // Connect reaches the VPN service, whose checks refuse it: the error goes out as its notification, then the
        // service ends its process
        HomeHost.views(home).connectButton.performClick();
        // The click only records a service start; the service is then built and driven by hand
        // with the same intent the click sent.
        Intent start = shadowOf(host.app).getNextStartedService();
        boolean exited = false;
        try {
            Robolectric.buildService(ArgoVpnService.class, start).create().withIntent(start).startCommand(0, 1);
        } catch (ProcessExit e) {
            exited = true;
        }
        assertTrue("service went on", exited);
        // The expected notification text comes from NO_NETWORK_CONNECTION's error code, and the
        // built string allows exactly one notification.
        AppErrorMessage error = ErrorMessageProvider.getErrorMessage(GeneralError.NO_NETWORK_CONNECTION.getErrorCode());
        StringBuilder notified = new StringBuilder();
        for (Notification notification : shadowOf(host.app.getSystemService(NotificationManager.class)).getAllNotifications()) {
            notified.append(notification.extras.getCharSequence(Notification.EXTRA_TITLE)).append(" | ")
                    .append(notification.extras.getCharSequence(Notification.EXTRA_TEXT)).append('\n');
        }
        assertEquals(error.title + " | " + error.message + "\n", notified.toString());
        // While the network was down, no request reached the config server.
        assertEquals(0, host.config.server.getRequestCount());

        // Once the network has internet, the waiting fetch runs; awaitFetch blocks until it ends,
        // and the served min_pure_ver "5" is read back as the number 5.
        host.network(true);
        HomeHost.awaitFetch();
        assertEquals(5, RemoteConfigPref.getInstance().getMinSupportedVersion());
        // The served config has only min_pure_ver and names no servers, so the status shows that
        // no public servers exist.
        assertEquals(host.app.getString(R.string.status_public_no_servers), status(home));
    }
}
