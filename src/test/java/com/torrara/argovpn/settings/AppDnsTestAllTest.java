package com.torrara.argovpn.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import com.torrara.argopref.preference.dns.DnsType;
import com.torrara.argopref.preference.dns.AppDnsProvider;
import com.torrara.argovpn.model.AppDnsCheckState;
import com.torrara.argovpn.model.AppDnsItem;
import com.torrara.argovpn.model.settings.SettingId;
import com.torrara.argovpn.ui.fragment.setting.AppDnsProviderFragment;
import com.torrara.argovpn.viewmodel.setting.AppDnsProviderViewModel;
import com.torrara.networksuite.dns.helper.DnsHelper;
import com.torrara.networksuite.standin.LocalDohProxy;
import com.torrara.networksuite.standin.LocalTls;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.net.InetAddress;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;

import okhttp3.dnsoverhttps.DnsOverHttps;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The app DNS page's test of every provider: each provider's resolver looks up the test page's host and the page is
 * fetched from the address it gives. The DoH providers' servers are reached through the JVM's HTTPS proxy setting (the
 * local DoH stand-in answers as each of them); the page's host is left out of that proxy (http.nonProxyHosts), so its
 * address comes from the provider and the fetch goes to a local gen_204 stand-in on 127.0.0.18:443. The TCP, DNSSEC
 * and system resolvers ask fixed public servers that no setting points elsewhere: every connection (and name lookup)
 * off the loopback is refused here, so those providers show FAILED.
 */
@RunWith(RobolectricTestRunner.class)
public class AppDnsTestAllTest {
    private SecurityManager previous;

    @SuppressWarnings("removal")
    private void loopbackOnly() {
        previous = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkPermission(Permission perm, Object context) {
            }

            @Override
            public void checkConnect(String host, int port) {
                if (!host.startsWith("127.") && !host.equals("localhost")) throw new SecurityException("not loopback: " + host);
            }

            @Override
            public void checkConnect(String host, int port, Object context) {
                checkConnect(host, port);
            }
        });
    }

    @After
    @SuppressWarnings("removal")
    public void tearDown() {
        System.setSecurityManager(previous);
        System.clearProperty("http.nonProxyHosts");
    }

    @Test
    public void everyProviderIsTestedAndShowsItsState() throws Exception {
        SettingsHost host = new SettingsHost();
        ConnectivityManager connectivity = host.activity.getSystemService(ConnectivityManager.class);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);

        List<String> dohHosts = new ArrayList<>();
        for (AppDnsProvider provider : AppDnsProvider.values()) {
            if (provider.getDnsType() == DnsType.DOH) {
                dohHosts.add(((DnsOverHttps) DnsHelper.getInstance().getDnsResolver(provider)).url().host());
            }
        }
        try (MockWebServer page = new MockWebServer();
             LocalDohProxy doh = new LocalDohProxy(dohHosts.toArray(new String[0]))) {
            page.useHttps(LocalTls.serverSocketFactory("www.google.com"), false);
            page.setDispatcher(new Dispatcher() {
                @Override
                public MockResponse dispatch(RecordedRequest request) {
                    return new MockResponse().setResponseCode("/gen_204".equals(request.getPath()) ? 204 : 404);
                }
            });
            page.start(InetAddress.getByName("127.0.0.18"), 443);
            doh.record("www.google.com", "127.0.0.18").routeHttps();
            System.setProperty("http.nonProxyHosts", "www.google.com");
            loopbackOnly();

            AppDnsProviderFragment screen = (AppDnsProviderFragment) host.open(SettingId.APP_INTERNAL_DNS_SERVER);
            screen.binding.actionButton.performClick();
            SettingsHost.idle();
            assertEquals(AppDnsProviderViewModel.DnsTestingState.TESTING, screen.viewModel.testingState.getValue());
            SettingsHost.await(() -> screen.viewModel.testingState.getValue() == AppDnsProviderViewModel.DnsTestingState.TEST_FINISHED);
            assertEquals(host.activity.getString(2131820667), screen.binding.statusText.getText().toString());

            for (AppDnsItem item : (List<AppDnsItem>) screen.viewModel.providers.getValue()) {
                // The preferred provider is the one the remote profile names (DoH by default)
                boolean viaDoh = DnsHelper.getInstance().getDnsResolver(item.provider) instanceof DnsOverHttps;
                AppDnsCheckState expected = viaDoh ? AppDnsCheckState.PASSED : AppDnsCheckState.FAILED;
                assertEquals(item.provider.name(), expected, item.checkState);
            }
            assertTrue(page.getRequestCount() >= dohHosts.size());
        }
    }
}
