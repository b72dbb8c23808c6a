/*
 * Resolves a hostname to IPv4 addresses through dnsjava, sending queries over TCP to one
 * configured server with the EDNS and DNSSEC options turned on, for use as an OkHttp Dns. Any
 * failure, including a lookup result other than success, is logged and rethrown as
 * UnknownHostException with the original as cause.
 */
package com.torrara.networksuite.dns.resolver;

import androidx.annotation.NonNull;

import com.torrara.argocommon.logger.LogArea;
import com.torrara.argocommon.logger.Logger;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Dns;

import org.xbill.DNS.ARecord;
import org.xbill.DNS.Lookup;
import org.xbill.DNS.Record;
import org.xbill.DNS.SimpleResolver;

public class DNSSECResolver implements Dns {
    private static final String TAG = "DNSSECResolver";

    /**
     * The Dns Server's IP Address
     */
    private final String resolverIpAddress;

    /**
     * Static, so it is shared by all instances: the dnsjava.options system property is set only by
     * the first lookup in the process.
     */
    private static boolean isDnssecEnabled;

    public DNSSECResolver(String resolverIpAddress) {
        this.resolverIpAddress = resolverIpAddress;
    }

    @NonNull
    @Override
    public List<InetAddress> lookup(@NonNull String hostname) throws UnknownHostException {
        LogArea logArea = LogArea.DNS_RESOLVERS;
        ArrayList<InetAddress> recordIPs = new ArrayList<>();
        try {
            // Initialize DNSSEC if not already enabled
            if (!isDnssecEnabled) {
                isDnssecEnabled = true;
                System.setProperty("dnsjava.options", "enableEDNS=true,enableDNSSEC=true");
            }

            SimpleResolver resolver = new SimpleResolver(resolverIpAddress);
            resolver.setTCP(true);

            // A Lookup given only a name asks for type A records in class IN, and setResolver
            // makes this single server the one asked.
            Lookup lookup = new Lookup(hostname);
            lookup.setResolver(resolver);

            Record[] records = lookup.run();

            int lookupResult = lookup.getResult();
            String error = lookup.getErrorString();
            // Result 0 is Lookup.SUCCESSFUL. Any other result, such as a host that does not exist,
            // becomes an IOException, which the catch below turns into UnknownHostException.
            if (lookupResult != 0) {
                throw new IOException("DNS resolution for " + hostname + " failed: " + error);
            } else {
                for (Record record : records) {
                    // Only ARecord entries are kept, so a successful lookup without them returns
                    // an empty list.
                    if (record instanceof ARecord) {
                        recordIPs.add(((ARecord) record).getAddress());
                    }
                }
                Logger.debugForArea(logArea, TAG, "Host [" + hostname + "] resolved via DNSSEC resolver successfully", null);
                Logger.debugForArea(logArea, TAG, "\tRecords -> " + Arrays.toString(recordIPs.toArray()), null);
            }
        } catch (Exception e) {
            Logger.errorForArea(logArea, TAG, e.getMessage(), e);
            throw (UnknownHostException) new UnknownHostException("Broken DNSSEC behaviour for dns lookup of " + hostname).initCause(e);
        }
        return recordIPs;
    }
}
