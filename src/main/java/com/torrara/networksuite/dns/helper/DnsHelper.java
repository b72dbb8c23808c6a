/*
 * Chooses and builds the okhttp Dns resolver the app uses, and lists the two DNS server addresses
 * for the VPN tunnel, based on choices read from DnsPref. getDnsResolver first turns the
 * APP_ARGO_PREFERRED choice into a concrete provider, using the remote connection profile for the
 * device's country. It then dispatches on provider and DnsType to a system, TCP, DNSSEC or DoH
 * resolver. The TCP and DNSSEC paths reuse the VPN address table and pick one of its addresses at
 * random. A single lazily created instance also holds the AnyGuide and internal resolvers, which
 * call back into getDnsResolver for their own upstream lookups.
 */
package com.torrara.networksuite.dns.helper;

import android.annotation.TargetApi;
import android.os.Build;

import com.torrara.argocommon.logger.LogArea;
import com.torrara.argocommon.logger.Logger;
import com.torrara.argocommon.model.Profile;
import com.torrara.argocommon.utility.geodevice.Country;
import com.torrara.argopref.preference.dns.AppDnsProvider;
import com.torrara.argopref.preference.dns.DnsPref;
import com.torrara.argopref.preference.dns.DnsType;
import com.torrara.argopref.preference.dns.VpnDnsProvider;
import com.torrara.argopref.preference.remoteconfig.RemoteConfigPref;
import com.torrara.networksuite.dns.resolver.AnyGuideDnsResolver;
import com.torrara.networksuite.dns.resolver.ArgoInternalDnsResolver;
import com.torrara.networksuite.dns.resolver.ArgoTcpDnsResolver;
import com.torrara.networksuite.dns.resolver.DNSSECResolver;
import com.torrara.networksuite.dns.resolver.DoHResolver;
import com.torrara.networksuite.dns.resolver.SystemDnsResolver;
import com.torrara.networksuite.dns.resolver.TcpDnsResolver;
import com.torrara.networksuite.utility.GeoDeviceUtils;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Dns;
import okhttp3.dnsoverhttps.DnsOverHttps;

public class DnsHelper {
    private static final String TAG = "DnsHelper";

    private static final DnsPref DNS_PREF = DnsPref.getInstance();
    private static final RemoteConfigPref REMOTE_CONFIG_PREF = RemoteConfigPref.getInstance();

    /**
     * Created once in the constructor and shared by every DoH lookup; buildDoHResolver only asks
     * it for a provider-specific resolver.
     */
    private final DoHResolver doHResolver;
    private final Dns anyGuideDnsResolver;
    private final Dns argoInternalDnsResolver;

    /**
     * Holder-class idiom: the JVM initializes LazyHolder, and so builds the single DnsHelper, on
     * the first getInstance call, and class initialization makes that one-time construction
     * thread-safe without locking.
     */
    public static class LazyHolder {
        static final DnsHelper INSTANCE = new DnsHelper();

        private LazyHolder() {}
    }

    public static DnsHelper getInstance() {
        return LazyHolder.INSTANCE;
    }

    /**
     * Private so getInstance is the only way to obtain a helper; the resolvers built here are held
     * by the static instance for the life of the process.
     */
    private DnsHelper() {
        Logger.verboseForArea(LogArea.NETWORK_SUITE, TAG, "DnsHelper Initializing...", null);

        doHResolver = new DoHResolver();
        anyGuideDnsResolver = new AnyGuideDnsResolver();
        argoInternalDnsResolver = new ArgoInternalDnsResolver();
    }

    public Dns getAnyGuideDnsResolver() {
        return anyGuideDnsResolver;
    }

    public Dns getArgoInternalDnsResolver() {
        return argoInternalDnsResolver;
    }

    public Dns getDnsResolver() {
        // The provider is fetched from DNS_PREF on each call rather than kept in a field here, so
        // a changed choice is used by the next call.
        AppDnsProvider appDnsProvider = DNS_PREF.getAppDnsResolver();
        return getDnsResolver(appDnsProvider);
    }

    /**
     * Returns the two server addresses for the VPN tunnel's provider, primary first; an
     * unrecognized provider gets the CLOUDFLARE pair.
     */
    public ArrayList<String> getVpnTunnelDnsIp() {
        VpnDnsProvider vpnDnsProvider = DNS_PREF.getVpnDnsResolver();
        return getDnsIp(vpnDnsProvider);
    }

    /**
     * Dispatch order matters: SYSTEM_RESOLVER is tested before DnsType, and any type that is
     * neither TCP nor DNSSEC goes to the DoH branch. System, TCP and DNSSEC resolvers are
     * constructed anew on each call. For example, APP_ARGO_PREFERRED with a profile naming
     * TCP_GOOGLE becomes TCP_GOOGLE, takes the TCP branch, and yields a TCP resolver bound to one
     * of the GOOGLE addresses.
     */
    public Dns getDnsResolver(AppDnsProvider appDnsProvider) {
        if (appDnsProvider.equals(AppDnsProvider.APP_ARGO_PREFERRED)) {
            // Reassigning the parameter makes the later branches and the final log see the
            // concrete provider; if the profile lookup fails, this becomes SYSTEM_RESOLVER.
            appDnsProvider = getServerPreferredDnsProvider();
            Logger.verboseForArea(LogArea.NETWORK_SUITE, TAG, "PREFERRED App DNS Provider: " + appDnsProvider.getId(), null);
        }

        Dns dnsResolver;

        if (appDnsProvider.equals(AppDnsProvider.SYSTEM_RESOLVER)) {
            dnsResolver = new SystemDnsResolver();
        } else if (appDnsProvider.getDnsType() == DnsType.TCP) {
            dnsResolver = getTcpDnsResolver(appDnsProvider);
        } else if (appDnsProvider.getDnsType() == DnsType.DNSSEC) {
            dnsResolver = getDnssecDnsResolver(appDnsProvider);
        } else {
            dnsResolver = buildDoHResolver(doHResolver, appDnsProvider);
        }

        Logger.verboseForArea(LogArea.NETWORK_SUITE, TAG, "App DNS Provider: " + appDnsProvider.getId(), null);

        return dnsResolver;
    }

    /**
     * Maps each DOH_* provider to the matching resolver from the shared DoHResolver. Any other
     * provider reaching here is logged as an error and served by the Cloudflare DoH resolver.
     */
    private DnsOverHttps buildDoHResolver(DoHResolver doHResolver, AppDnsProvider appDnsProvider) {
        switch (appDnsProvider) {
            case DOH_CLOUDFLARE:
                Logger.debugForArea(LogArea.NETWORK_SUITE, TAG, "DoH Provider: CloudFlare", null);

                return doHResolver.getCloudflare();
            case DOH_GOOGLE:
                Logger.debugForArea(LogArea.NETWORK_SUITE, TAG, "DoH Provider: Google", null);

                return doHResolver.getGoogle();
            case DOH_QUAD9:
                Logger.debugForArea(LogArea.NETWORK_SUITE, TAG, "DoH Provider: Quad9", null);

                return doHResolver.getQuad9();
            case DOH_CLEANBROWSING:
                Logger.debugForArea(LogArea.NETWORK_SUITE, TAG, "DoH Provider: CleanBrowsing", null);

                return doHResolver.getCleanBrowsing();
            case DOH_MOZILLA:
                Logger.debugForArea(LogArea.NETWORK_SUITE, TAG, "DoH Provider: Mozilla", null);

                return doHResolver.getMozillaCloudFlare();
            case DOH_OPENDNS:
                Logger.debugForArea(LogArea.NETWORK_SUITE, TAG, "DoH Provider: OpenDNS", null);

                return doHResolver.getOpenDns();
            default:
                Logger.errorForArea(LogArea.NETWORK_SUITE, TAG, "Unknown Provider to get DoH Resolver: " + appDnsProvider, null);

                return doHResolver.getCloudflare();
        }
    }

    /**
     * Builds a fresh list on each call, so callers may reorder it. Every case, including the
     * default, adds exactly two addresses.
     */
    private ArrayList<String> getDnsIp(VpnDnsProvider vpnDnsProvider) {
        ArrayList<String> records = new ArrayList<>();

        switch (vpnDnsProvider) {
            case CLOUDFLARE:
                records.add("1.1.1.1");
                records.add("1.0.0.1");
                break;
            case GOOGLE:
                records.add("8.8.8.8");
                records.add("8.8.4.4");
                break;
            case QUAD9:
                records.add("9.9.9.9");
                records.add("149.112.112.112");
                break;
            case CLOUDFLARE_NO_MALWARE:
                records.add("1.1.1.2");
                records.add("1.0.0.2");
                break;
            case CLOUDFLARE_FAMILY:
                records.add("1.1.1.3");
                records.add("1.0.0.3");
                break;
            case ADGUARD:
                records.add("176.103.130.130");
                records.add("176.103.130.131");
                break;
            case OPENDNS:
                records.add("208.67.222.222");
                records.add("208.67.220.220");
                break;
            default:
                Logger.errorForArea(LogArea.NETWORK_SUITE, TAG, "Unknown DNS Provider: " + vpnDnsProvider, null);

                records.add("1.1.1.1");
                records.add("1.0.0.1");
        }
        return records;
    }

    /**
     * Maps each DNSSEC provider to the VPN provider entry with the same servers and passes one of
     * its two addresses, chosen at random, to a new DNSSECResolver. Unknown providers fall back to
     * GOOGLE.
     */
    @TargetApi(Build.VERSION_CODES.O)
    private Dns getDnssecDnsResolver(AppDnsProvider appDnsProvider) {
        switch (appDnsProvider) {
            case DNSSEC_GOOGLE:
                return new DNSSECResolver(getShuffledDnsIp(VpnDnsProvider.GOOGLE));
            case DNSSEC_CLOUDFLARE:
                return new DNSSECResolver(getShuffledDnsIp(VpnDnsProvider.CLOUDFLARE));
            case DNSSEC_OPENDNS:
                return new DNSSECResolver(getShuffledDnsIp(VpnDnsProvider.OPENDNS));
            case DNSSEC_QUAD9:
                return new DNSSECResolver(getShuffledDnsIp(VpnDnsProvider.QUAD9));
            default:
                Logger.errorForArea(LogArea.NETWORK_SUITE, TAG, "Unknown Provider to get DNSSEC Resolver: " + appDnsProvider, null);

                return new DNSSECResolver(getShuffledDnsIp(VpnDnsProvider.GOOGLE));
        }
    }

    /**
     * Chooses one server address the same way as the DNSSEC path. It then picks the implementation
     * by API level: TcpDnsResolver on Android 8.0 (API 26) and later, and ArgoTcpDnsResolver below
     * that.
     */
    private Dns getTcpDnsResolver(AppDnsProvider appDnsProvider) {
        String TcpDns;

        switch (appDnsProvider) {
            case TCP_CLOUDFLARE:
                TcpDns = getShuffledDnsIp(VpnDnsProvider.CLOUDFLARE);
                break;
            case TCP_GOOGLE:
                TcpDns = getShuffledDnsIp(VpnDnsProvider.GOOGLE);
                break;
            case TCP_QUAD9:
                TcpDns = getShuffledDnsIp(VpnDnsProvider.QUAD9);
                break;
            case TCP_OPENDNS:
                TcpDns = getShuffledDnsIp(VpnDnsProvider.OPENDNS);
                break;
            default:
                Logger.errorForArea(LogArea.NETWORK_SUITE, TAG, "Unknown Provider to get TCP DNS Resolver: " + appDnsProvider, null);

                TcpDns = getShuffledDnsIp(VpnDnsProvider.GOOGLE);
        }

        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) ? new TcpDnsResolver(TcpDns) : new ArgoTcpDnsResolver(TcpDns);
    }

    /**
     * Every list from getDnsIp has two entries, so the shuffle picks either address with equal
     * chance and spreads lookups over both servers; get(0) always has an element.
     */
    private String getShuffledDnsIp(VpnDnsProvider vpnDnsProvider) {
        ArrayList<String> list = getDnsIp(vpnDnsProvider);
        Collections.shuffle(list);
        return list.get(0);
    }

    /**
     * Reads the connection profile for the device's country and converts its preferred DNS id into
     * a provider. API 26 and later use preferredDns; older versions use legacyPreferredDns. An id
     * with no matching provider falls back by country: TCP_GOOGLE for IRAN, DOH_CLOUDFLARE
     * otherwise.
     */
    private AppDnsProvider getServerPreferredDnsProvider() {
        try {
            Country deviceCountry = GeoDeviceUtils.getInstance().getDeviceCountry(true);
            Profile profile = REMOTE_CONFIG_PREF.getConnectionProfile(deviceCountry.code);

            if (profile == null) {
                // Thrown deliberately so the catch below treats a missing profile like any other
                // failure.
                throw new NullPointerException("Profile is null");
            }

            AppDnsProvider appDnsProvider;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                appDnsProvider = AppDnsProvider.getById(profile.getConnectionValues().getPreferredDns());
            } else {
                appDnsProvider = AppDnsProvider.getById(profile.getConnectionValues().getLegacyPreferredDns());
            }

            if (appDnsProvider == null) {
                Logger.errorForArea(LogArea.NETWORK_SUITE, TAG, "FATAL ERROR: Preferred DNS is NULL", null);

                appDnsProvider = (deviceCountry == Country.IRAN) ? AppDnsProvider.TCP_GOOGLE : AppDnsProvider.DOH_CLOUDFLARE;

                Logger.debugForArea(LogArea.NETWORK_SUITE, TAG, "Switch preferred DNS into " + appDnsProvider, null);
            }

            return appDnsProvider;
        } catch (Exception e) {
            // Any exception, including a null country or profile, ends in SYSTEM_RESOLVER, so
            // callers still receive a usable provider.
            Logger.errorForArea(LogArea.NETWORK_SUITE, TAG, "Failed to retrieve ArgoVPN preferred DNS value!", e);

            return AppDnsProvider.SYSTEM_RESOLVER;
        }
    }

    /**
     * The internal resolver answers from its static records when the host is listed, and otherwise
     * from the app resolver. An empty answer becomes UnknownHostException instead of an index
     * error.
     */
    public InetAddress lookupHostWithInternalDns(String host) throws UnknownHostException {
        List<InetAddress> addresses = getArgoInternalDnsResolver().lookup(host);
        if (addresses.isEmpty()) {
            throw new UnknownHostException("No IP addresses found for hostname: " + host);
        }
        // Return the first IP address from the list
        return addresses.get(0);
    }
}
