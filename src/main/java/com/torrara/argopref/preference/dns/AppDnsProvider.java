package com.torrara.argopref.preference.dns;

import java.util.Arrays;
import java.util.List;

/**
 * Defines the set of DNS providers available for the app's own network operations.
 */
public enum AppDnsProvider {

    /** ArgoVPN's own preferred DNS resolver. */
    APP_ARGO_PREFERRED("PREFERRED", "ArgoVPN Preferred", DnsType.AUTO),

    /** Uses the standard DNS servers configured on the device. */
    SYSTEM_RESOLVER("SYSTEM", "System Default", DnsType.SYSTEM),

    /** DNS over HTTPS providers. */
    DOH_CLOUDFLARE("DOHCloudflare", "DoH: Cloudflare", DnsType.DOH),
    /**
     * These ids are persisted, so renaming one makes a previously saved selection unreadable.
     */
    DOH_MOZILLA("DOHMozilla", "DoH: Mozilla", DnsType.DOH),
    DOH_GOOGLE("DOHGoogle", "DoH: Google DNS", DnsType.DOH),
    DOH_OPENDNS("DOHOpenDNS", "DoH: OpenDNS", DnsType.DOH),
    DOH_QUAD9("DOHQuad9", "DoH: Quad9 DNS", DnsType.DOH),
    /**
     * The id has no "DOH" prefix, unlike its siblings. Code that derives the type from the id
     * would misclassify it, so use dnsType instead.
     */
    DOH_CLEANBROWSING("CleanBrowsing", "DoH: CleanBrowsing DNS", DnsType.DOH),

    /** Plain DNS over TCP. */
    TCP_CLOUDFLARE("TCPCloudflare", "TCP: Cloudflare", DnsType.TCP),
    TCP_GOOGLE("TCPGoogle", "TCP: Google DNS", DnsType.TCP),
    TCP_OPENDNS("TCPOpenDNS", "TCP: OpenDNS", DnsType.TCP),
    TCP_QUAD9("TCPQuad9", "TCP: Quad9", DnsType.TCP),

    /** DNSSEC providers. */
    DNSSEC_CLOUDFLARE("DNSSECCloudflare", "DNSSEC: Cloudflare", DnsType.DNSSEC),
    DNSSEC_GOOGLE("DNSSECGoogle", "DNSSEC: Google DNS", DnsType.DNSSEC),
    DNSSEC_OPENDNS("DNSSECOpenDNS", "DNSSEC: OpenDNS", DnsType.DNSSEC),
    DNSSEC_QUAD9("DNSSECQuad9", "DNSSEC: Quad9", DnsType.DNSSEC);

    /**
     * Stored under KEY_APP_DNS_RESOLVER and matched case-insensitively by getById.
     */
    private final String id;
    private final String displayName;
    private final DnsType dnsType;

    AppDnsProvider(String id, String displayName, DnsType dnsType) {
        this.id = id;
        this.displayName = displayName;
        this.dnsType = dnsType;
    }

    /**
     * Retrieves all available app DNS providers.
     * @return A list of all enum constants defined in AppDnsProvider.
     */
    public static List<AppDnsProvider> getAllProviders() {
        // The list is fixed-size and backed by a new array, so callers cannot add entries, and
        // changing an element does not affect the enum.
        return Arrays.asList(AppDnsProvider.values());
    }

    /**
     * Finds a provider by its unique string ID.
     * @param id The ID of the provider to find.
     * @return The matching AppDnsProvider enum constant.
     * @throws IllegalArgumentException if no provider matches the given ID.
     */
    public static AppDnsProvider getById(String id) {
        // Returns the first match in declaration order. Two ids that differ only in case would
        // therefore shadow each other.
        for (AppDnsProvider provider : AppDnsProvider.values()) {
            if (provider.id.equalsIgnoreCase(id)) {
                return provider;
            }
        }
        // A null id or unknown id reaches this line, because equalsIgnoreCase(null) is false.
        throw new IllegalArgumentException("No AppDnsProvider found with id: " + id);
    }

    /**
     * Gets the human-readable display name for the provider.
     * @return The display name, suitable for showing in the UI.
     */
    public String getDisplayName() {
        return displayName;
    }

    /**
     * Gets the underlying resolver type.
     * @return The {@link DnsType} of this provider.
     */
    public DnsType getDnsType() {
        return dnsType;
    }

    /**
     * Gets the unique string identifier for the provider.
     * @return The ID for serialization or lookup.
     */
    public String getId() {
        return id;
    }
}
