package com.torrara.argopref.preference.dns;

import java.util.Arrays;
import java.util.List;

/**
 * Defines the set of available DNS providers specifically for the VPN service.
 */
public enum VpnDnsProvider {

    /** Cloudflare DNS. */
    CLOUDFLARE("CF", "Cloudflare"),

    /** Cloudflare DNS, filtering malware. */
    CLOUDFLARE_NO_MALWARE("CF2", "Cloudflare (No Malware)"),

    /** Cloudflare Family DNS. */
    CLOUDFLARE_FAMILY("CF3", "Cloudflare Family"),

    /** Google DNS. */
    GOOGLE("Google", "Google DNS"),

    /** OpenDNS. */
    OPENDNS("OpenDNS", "OpenDNS"),

    /** Quad9 DNS. */
    QUAD9("Quad9", "Quad9 DNS"),

    /** AdGuard DNS. */
    ADGUARD("AdGuard", "AdGuard DNS");

    /**
     * The persisted form, matched case-insensitively. Changing an id breaks previously saved
     * choices.
     */
    private final String id;
    private final String displayName;

    VpnDnsProvider(String id, String displayName) {
        this.id = id;
        this.displayName = displayName;
    }

    /**
     * Retrieves all available VPN DNS providers.
     * @return A list of all enum constants defined in VpnDnsProvider.
     */
    public static List<VpnDnsProvider> getAllProviders() {
        // The list is fixed-size and separate from the enum's own values.
        return Arrays.asList(VpnDnsProvider.values());
    }

    /**
     * Finds a provider by its unique string ID.
     * @param id The ID of the provider to find.
     * @return The matching VpnDnsProvider enum constant.
     * @throws IllegalArgumentException if no provider matches the given ID.
     */
    public static VpnDnsProvider getById(String id) {
        // Scans in declaration order and returns the first case-insensitive match.
        for (VpnDnsProvider provider : VpnDnsProvider.values()) {
            if (provider.id.equalsIgnoreCase(id)) {
                return provider;
            }
        }
        // A null id or unknown id ends here. DnsPref does not catch this exception.
        throw new IllegalArgumentException("No VpnDnsProvider found with id: " + id);
    }

    /**
     * Gets the human-readable display name for the provider.
     * @return The display name, suitable for showing in the UI.
     */
    public String getDisplayName() {
        return displayName;
    }

    /**
     * Gets the unique string identifier for the provider.
     * @return The ID for serialization or lookup.
     */
    public String getId() {
        return id;
    }
}
