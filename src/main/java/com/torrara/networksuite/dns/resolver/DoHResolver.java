/*
 * Builds DNS-over-HTTPS resolvers for OkHttp, one method per public DoH service. Every call
 * returns a new instance, so callers that want reuse must keep the result. Each resolver sends its
 * requests through the client from OkBootstrap. Each one is given a fixed pair of bootstrap
 * addresses and asks only for IPv4 records. The methods differ only in the endpoint URL and that
 * address pair.
 */
package com.torrara.networksuite.dns.resolver;

import com.torrara.networksuite.bootstrap.OkBootstrap;
import com.torrara.networksuite.utility.NetworkUtils;

import java.net.InetAddress;

import kotlin.collections.ArraysKt;

import okhttp3.HttpUrl;
import okhttp3.dnsoverhttps.DnsOverHttps;

public class DoHResolver {
    private static final String TAG = "DoHResolver";

    public DnsOverHttps getCleanBrowsing() {
        DnsOverHttps.Builder builder = new DnsOverHttps.Builder();
        // The DoH HTTPS requests are made through this shared client rather than one built here.
        builder.client(OkBootstrap.getInstance().getOkHttpClient());
        builder.url(HttpUrl.get("https://doh.cleanbrowsing.org/doh/security-filter"));
        // Fixed bootstrap addresses let the resolver reach its own server without first resolving
        // the service hostname through some other DNS lookup.
        builder.bootstrapDnsHosts(ArraysKt.toList(new InetAddress[]{
                NetworkUtils.parseIpAddress("185.228.168.9"),
                NetworkUtils.parseIpAddress("185.228.169.9")
        }));
        // With IPv6 off, only A queries are sent, so results hold IPv4 addresses as the other
        // resolvers here do.
        builder.includeIPv6(false);
        return builder.build();
    }

    public DnsOverHttps getCloudflare() {
        DnsOverHttps.Builder builder = new DnsOverHttps.Builder();
        builder.client(OkBootstrap.getInstance().getOkHttpClient());
        builder.url(HttpUrl.get("https://cloudflare-dns.com/dns-query"));
        builder.bootstrapDnsHosts(ArraysKt.toList(new InetAddress[]{
                NetworkUtils.parseIpAddress("104.16.248.249"),
                NetworkUtils.parseIpAddress("104.16.249.249")
        }));
        builder.includeIPv6(false);
        return builder.build();
    }

    public DnsOverHttps getGoogle() {
        DnsOverHttps.Builder builder = new DnsOverHttps.Builder();
        builder.client(OkBootstrap.getInstance().getOkHttpClient());
        builder.url(HttpUrl.get("https://dns.google/dns-query"));
        builder.bootstrapDnsHosts(ArraysKt.toList(new InetAddress[]{
                NetworkUtils.parseIpAddress("8.8.8.8"),
                NetworkUtils.parseIpAddress("8.8.4.4")
        }));
        builder.includeIPv6(false);
        return builder.build();
    }

    public DnsOverHttps getMozillaCloudFlare() {
        DnsOverHttps.Builder builder = new DnsOverHttps.Builder();
        builder.client(OkBootstrap.getInstance().getOkHttpClient());
        builder.url(HttpUrl.get("https://mozilla.cloudflare-dns.com/dns-query"));
        builder.bootstrapDnsHosts(ArraysKt.toList(new InetAddress[]{
                NetworkUtils.parseIpAddress("172.64.41.4"),
                NetworkUtils.parseIpAddress("162.159.61.4")
        }));
        builder.includeIPv6(false);
        return builder.build();
    }

    public DnsOverHttps getOpenDns() {
        DnsOverHttps.Builder builder = new DnsOverHttps.Builder();
        builder.client(OkBootstrap.getInstance().getOkHttpClient());
        builder.url(HttpUrl.get("https://doh.opendns.com/dns-query"));
        builder.bootstrapDnsHosts(ArraysKt.toList(new InetAddress[]{
                NetworkUtils.parseIpAddress("208.67.222.222"),
                NetworkUtils.parseIpAddress("208.67.220.220")
        }));
        builder.includeIPv6(false);
        return builder.build();
    }

    /**
     * Adding a service means copying one of these methods and changing both the URL and the
     * bootstrap pair together.
     */
    public DnsOverHttps getQuad9() {
        DnsOverHttps.Builder builder = new DnsOverHttps.Builder();
        builder.client(OkBootstrap.getInstance().getOkHttpClient());
        builder.url(HttpUrl.get("https://dns11.quad9.net/dns-query"));
        builder.bootstrapDnsHosts(ArraysKt.toList(new InetAddress[]{
                NetworkUtils.parseIpAddress("9.9.9.11"),
                NetworkUtils.parseIpAddress("149.112.112.11")
        }));
        builder.includeIPv6(false);
        return builder.build();
    }

}
