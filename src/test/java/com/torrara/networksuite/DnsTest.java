/*
 * Tests the networksuite DNS layer under Robolectric. DnsHelper picks a resolver class for each
 * AppDnsProvider, and the DoH, TCP and DNSSEC resolvers are pointed at local servers on loopback.
 * WebFailureAnalyzer classifies the UnknownHostException each failure throws. Further tests cover
 * internal records, a Kyla profile's custom anycast IP and the AnyGuide resolver, all set up
 * through the preference singletons after NetTestEnv.setUp runs before each test.
 */
package com.torrara.networksuite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeNoException;

import com.torrara.argocommon.model.kyla.AnycastRoutingMethod;
import com.torrara.argocommon.model.kyla.KylaProfile;
import com.torrara.argocommon.utility.geodevice.Country;
import com.torrara.argopref.preference.dns.AppDnsProvider;
import com.torrara.argopref.preference.geo.GeoDevicePref;
import com.torrara.argopref.preference.kyla.KylaPref;
import com.torrara.argopref.preference.remoteconfig.RemoteConfigPref;
import com.torrara.networksuite.client.analysis.WebFailureAnalyzer;
import com.torrara.networksuite.dns.DnsLookup;
import com.torrara.networksuite.dns.helper.DnsHelper;
import com.torrara.networksuite.dns.resolver.ArgoTcpDnsResolver;
import com.torrara.networksuite.dns.resolver.DNSSECResolver;
import com.torrara.networksuite.dns.resolver.SystemDnsResolver;
import com.torrara.networksuite.dns.resolver.TcpDnsResolver;
import com.torrara.networksuite.standin.LocalDnsTcpServer;
import com.torrara.networksuite.standin.LocalDohProxy;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import android.app.Application;

import okhttp3.Dns;
import okhttp3.dnsoverhttps.DnsOverHttps;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DnsTest {

    @Before
    public void setUp() {
        NetTestEnv.setUp();
    }

    /** The AnyGuide lists, stored the way the remote config stores them (base 22). */
    private static void saveAnyGuideConfig(String configJson) {
        // BigInteger with signum 1 reads the UTF-8 bytes as one unsigned number, so leading zero
        // bytes would be lost; JSON text starting with '{' loses nothing.
        RemoteConfigPref.getInstance().saveAnyGuideConfig(
                new BigInteger(1, configJson.getBytes(StandardCharsets.UTF_8)).toString(22));
    }

    private static String dohHost(AppDnsProvider provider) {
        Dns dns = DnsHelper.getInstance().getDnsResolver(provider);
        // Works only for DoH providers: for any other resolver the cast throws ClassCastException.
        // The host is taken from the DoH endpoint URL.
        return ((DnsOverHttps) dns).url().host();
    }

    @Test
    public void dnsHelperPicksTheResolverOfEachProvider() {
        DnsHelper helper = DnsHelper.getInstance();
        for (AppDnsProvider provider : AppDnsProvider.values()) {
            // APP_ARGO_PREFERRED is skipped in the loop and checked alone at the end, with no
            // remote profile saved.
            if (provider == AppDnsProvider.APP_ARGO_PREFERRED) continue;
            Dns dns = helper.getDnsResolver(provider);
            // Each provider's DnsType decides the resolver class; any type other than TCP, DNSSEC
            // and DOH must give the system resolver.
            switch (provider.getDnsType()) {
                case TCP: assertTrue(provider.name(), dns instanceof TcpDnsResolver); break;
                case DNSSEC: assertTrue(provider.name(), dns instanceof DNSSECResolver); break;
                case DOH: assertTrue(provider.name(), dns instanceof DnsOverHttps); break;
                default: assertTrue(provider.name(), dns instanceof SystemDnsResolver);
            }
        }
        assertEquals("doh.opendns.com", dohHost(AppDnsProvider.DOH_OPENDNS));
        assertEquals("mozilla.cloudflare-dns.com", dohHost(AppDnsProvider.DOH_MOZILLA));
        assertEquals("doh.cleanbrowsing.org", dohHost(AppDnsProvider.DOH_CLEANBROWSING));
        assertEquals("dns.google", dohHost(AppDnsProvider.DOH_GOOGLE));
        // No remote profile saved: the preferred provider falls back to the system resolver
        assertTrue(helper.getDnsResolver(AppDnsProvider.APP_ARGO_PREFERRED) instanceof SystemDnsResolver);
    }

    @Test
    public void dohRefusesPrivateNamesBeforeAnyQuery() {
        // "printer" is a single-label name; the DoH lookup fails with an exception the analyzer
        // classes as DOH_PRIVATE_HOST, not as a general DNS error.
        UnknownHostException e = assertThrows(UnknownHostException.class,
                () -> DnsHelper.getInstance().getDnsResolver(AppDnsProvider.DOH_QUAD9).lookup("printer"));
        assertEquals(WebFailureAnalyzer.FailureReason.DOH_PRIVATE_HOST, WebFailureAnalyzer.determineReason(e));
    }

    @Test
    public void dohResolverAsksTheLocalStandIn() throws Exception {
        try (LocalDohProxy doh = new LocalDohProxy("dns.google").record("svc.example.com", "127.0.0.8").routeHttps()) {
            Dns dns = DnsHelper.getInstance().getDnsResolver(AppDnsProvider.DOH_GOOGLE);
            assertEquals(Collections.singletonList(InetAddress.getByName("127.0.0.8")), dns.lookup("svc.example.com"));
            assertTrue(doh.requestCount() >= 2);
        }
    }

    @Test
    public void tcpAndDnssecResolversAskTheLocalServer() throws Exception {
        LocalDnsTcpServer server;
        try {
            // The resolvers take only a server address, so the local server must listen on the
            // standard DNS port 53. If binding fails, assumeNoException marks the test as skipped,
            // not failed.
            server = new LocalDnsTcpServer(53);
        } catch (IOException e) {
            assumeNoException("127.0.0.1:53 is not free", e);
            // assumeNoException throws, so this return is never reached; it only lets server count
            // as assigned below.
            return;
        }
        try (LocalDnsTcpServer dnsServer = server.record("svc.test", "127.0.0.9")) {
            InetAddress expected = InetAddress.getByName("127.0.0.9");
            assertEquals(Collections.singletonList(expected), new TcpDnsResolver("127.0.0.1").lookup("svc.test"));
            assertEquals(Collections.singletonList(expected), new ArgoTcpDnsResolver("127.0.0.1").lookup("svc.test"));
            // All three resolver classes must give the same single address for svc.test from the
            // same server.
            assertEquals(Collections.singletonList(expected), new DNSSECResolver("127.0.0.1").lookup("svc.test"));

            UnknownHostException e = assertThrows(UnknownHostException.class,
                    () -> new DNSSECResolver("127.0.0.1").lookup("missing.test"));
            assertEquals(WebFailureAnalyzer.FailureReason.DNS_ERROR, WebFailureAnalyzer.determineReason(e));
            // Four lookups ran against the server (three answered and one missing), so at least
            // four queries must have arrived.
            assertTrue(dnsServer.queries.get() >= 4);
        }
    }

    @Test
    public void argoTcpResolverGivesUpOnAServerThatNeverAnswers() throws Exception {
        ServerSocket silent;
        try {
            silent = new ServerSocket(53, 1, InetAddress.getByName("127.0.0.1"));
        } catch (IOException e) {
            assumeNoException("127.0.0.1:53 is not free", e);
            return;
        }
        // The backlog takes the connection; nothing reads the query or answers it
        try (ServerSocket server = silent) {
            // The 20 s get bounds the test. If the lookup hangs, get throws TimeoutException; if
            // assertThrows fails inside, get rethrows it as ExecutionException.
            CompletableFuture.runAsync(() -> assertThrows(UnknownHostException.class,
                    () -> new ArgoTcpDnsResolver("127.0.0.1").lookup("svc.test"))).get(20, TimeUnit.SECONDS);
        }
    }

    @Test
    public void internalRecordsAndCustomAnycastIpResolveLocally() throws Exception {
        NetTestEnv.saveInternalRecords("{\"records\":{\"config.test\":[\"127.0.0.7\"]}}");
        // The host is answered from the saved internal records, with no server involved.
        assertEquals(InetAddress.getByName("127.0.0.7"), DnsHelper.getInstance().lookupHostWithInternalDns("config.test"));

        KylaPref kylaPref = KylaPref.getInstance();
        KylaProfile profile = new KylaProfile.Builder().setProfileName("Local").setClientHelloProfile("chm106")
                .setAnycastRoutingMode(AnycastRoutingMethod.USE_CUSTOM_ANYCAST_IP).setCustomAnycastIp("127.0.0.5").build();
        kylaPref.saveKylaProfiles(Collections.singletonList(profile));
        kylaPref.setSelectedKylaProfileName("Local");

        // resolveIpAddressSync refuses the main thread, which the test runs on
        DnsLookup dnsLookup = new DnsLookup();
        String ip = CompletableFuture.supplyAsync(() -> {
            try {
                return dnsLookup.resolveIpAddressSync("wss://edge.node.test/path", 5);
            } catch (InterruptedException e) {
                // supplyAsync cannot throw the checked InterruptedException, so it is wrapped.
                throw new RuntimeException(e);
            }
        }).get(10, TimeUnit.SECONDS);
        assertEquals("127.0.0.5", ip);
    }

    @Test
    public void anyGuideKeepsTheAddressesWhenAListIsMissing() throws Exception {
        // The profile and the country are saved before getAnyGuideDnsResolver builds the resolver.
        KylaPref.getInstance().saveKylaProfiles(Collections.singletonList(new KylaProfile.Builder().setProfileName("Local")
                .setClientHelloProfile("chm106").setAnycastRoutingMode(AnycastRoutingMethod.RESOLVE_VIA_APP_DNS).build()));
        KylaPref.getInstance().setSelectedKylaProfileName("Local");
        GeoDevicePref.getInstance().setIpCountry(Country.IRAN);
        Dns anyGuide = DnsHelper.getInstance().getAnyGuideDnsResolver();
        List<InetAddress> expected = Collections.singletonList(InetAddress.getByName("127.0.0.6"));

        saveAnyGuideConfig("{\"altList\":[\"127.0.0.8\"]}");
        assertEquals(expected, anyGuide.lookup("127.0.0.6"));

        saveAnyGuideConfig("{\"blackList\":[\"127.0.0.9\"]}");
        assertEquals(expected, anyGuide.lookup("127.0.0.6"));
    }
}
