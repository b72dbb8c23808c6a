/*
 * Checks NetworkUtils' address validation, netmask conversion and size formatting with literal
 * inputs only, so it runs as a plain JUnit test without Robolectric.
 */
package com.torrara.networksuite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.torrara.networksuite.utility.NetworkUtils;

import org.junit.Test;

/** The address rules the firewall, exclude-IP, proxy and Kyla inputs rely on; no Android needed. */
public class NetworkUtilsTest {

    @Test
    public void addressRules() {
        assertTrue(NetworkUtils.isIPv4OrCIDR("10.0.0.0/8"));
        assertTrue(NetworkUtils.isIPv4OrCIDR("192.168.1.1"));
        assertFalse(NetworkUtils.isIPv4OrCIDR("10.0.0.0/33"));
        assertFalse(NetworkUtils.isIPv4OrCIDR("256.1.1.1"));
        // A second "::" makes an IPv6 literal invalid, and a host name is never taken for an IP
        // address.
        assertTrue(NetworkUtils.isIPAddress("2001:db8::1"));
        assertFalse(NetworkUtils.isIPAddress("2001:db8::1::2"));
        assertFalse(NetworkUtils.isIPAddress("example.com"));
        // validateDomain refuses a dotted IPv4 literal and a label that starts with a hyphen.
        assertTrue(NetworkUtils.validateDomain("sub.example.com"));
        assertFalse(NetworkUtils.validateDomain("1.2.3.4"));
        assertFalse(NetworkUtils.validateDomain("-bad.example.com"));
        // Not an IP literal: no DNS query, just null
        assertNull(NetworkUtils.parseIpAddress("example.com"));
    }

    @Test
    public void netmaskAndSizes() {
        assertEquals(30, NetworkUtils.subnetToCidr("255.255.255.252"));
        assertEquals(32, NetworkUtils.subnetToCidr("255.255.255.255"));
        assertThrows(IllegalArgumentException.class, () -> NetworkUtils.subnetToCidr("255.0.255.0"));
        // Below 1024 the value stays in bytes with no decimal; 1536 / 1024 = 1.5 gives "1.5 KB",
        // and 2 * 1024 * 1024 per second gives "2.0 MB/s" with one decimal.
        assertEquals("512 B", NetworkUtils.toDataString(512));
        assertEquals("1.5 KB", NetworkUtils.toDataString(1536));
        assertEquals("2.0 MB/s", NetworkUtils.toSpeedString(2L * 1024 * 1024));
    }
}
