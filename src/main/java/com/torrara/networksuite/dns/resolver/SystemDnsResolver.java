/*
 * Resolves names through the platform resolver with InetAddress.getAllByName and keeps only the
 * IPv4 results, for use as an OkHttp Dns.
 */
package com.torrara.networksuite.dns.resolver;

import androidx.annotation.NonNull;

import com.torrara.argocommon.logger.LogArea;
import com.torrara.argocommon.logger.Logger;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Dns;

public class SystemDnsResolver implements Dns {

    private static final String TAG = "SystemDnsResolver";

    @NonNull
    @Override
    public List<InetAddress> lookup(@NonNull String hostname) throws UnknownHostException {
        List<InetAddress> records = new ArrayList<>();
        try {
            // getAllByName may return both IPv4 and IPv6 addresses; an IPv6-only host yields an
            // empty list. Its UnknownHostException is not caught here and reaches the caller
            // unchanged.
            for (InetAddress s : InetAddress.getAllByName(hostname)) {
                if (s instanceof Inet4Address) {
                    records.add(s);
                }
            }
            Logger.debugForArea(LogArea.DNS_RESOLVERS, TAG, "Host [" + hostname + "] resolved via SYSTEM DNS resolver successfully", null);
            Logger.debugForArea(LogArea.DNS_RESOLVERS, TAG, "\tRecords -> " + Arrays.toString(records.toArray()), null);
        } catch (NullPointerException e) {
            Logger.debugForArea(LogArea.DNS_RESOLVERS, TAG, e.getMessage(), e);
            UnknownHostException unknownHostException;
            (unknownHostException = new UnknownHostException("Broken system behaviour for dns lookup of " + hostname)).initCause(e);
            throw unknownHostException;
        }
        return records;
    }
}
