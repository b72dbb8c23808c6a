package com.torrara.argopref.preference.dns;

/**
 * Defines the underlying DNS query protocol and mechanism.
 * This is used to categorize different DNS resolver providers.
 */
public enum DnsType {

    /**
     * Automatic selection.
     */
    AUTO,

    /**
     * Uses the system's default DNS resolver.
     */
    SYSTEM,

    /**
     * Plain DNS.
     */
    DNS,

    /**
     * DNS over HTTPS.
     */
    DOH,

    /**
     * Plain DNS queries sent over a TCP connection.
     */
    TCP,

    /**
     * DNSSEC resolvers.
     */
    DNSSEC
}
