/*
 * Resolves hostnames from a static table stored in DnsPref and falls back to DnsHelper's app
 * resolver for hosts that are not listed. The table is decoded from preferences on every lookup.
 * Any failure, decoding included, is rethrown as UnknownHostException with the original exception
 * as its cause.
 */
package com.torrara.networksuite.dns.resolver;

import androidx.annotation.NonNull;

import com.torrara.argocommon.logger.LogArea;
import com.torrara.argocommon.logger.Logger;
import com.torrara.argopref.preference.dns.DnsPref;
import com.torrara.networksuite.dns.helper.DnsHelper;
import com.torrara.networksuite.dns.model.ManualResolverConfig;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import okhttp3.Dns;

public class ArgoInternalDnsResolver implements Dns {
    private static final String TAG = "ArgoInternalDnsResolver";
    private static final DnsPref preferences = DnsPref.getInstance();

    @Override
    @NonNull
    public List<InetAddress> lookup(@NonNull String hostname) throws UnknownHostException {
        List<InetAddress> addresses = new ArrayList<>();
        try
        {
            HashMap<String, List<String>> staticRecords = ManualResolverConfig.decode(preferences.getArgoDnsRecords()).getRecords();

            // HashMap lookup is an exact, case-sensitive match on the hostname string.
            if (staticRecords.containsKey(hostname))
            {
                List<String> ips = staticRecords.get(hostname);
                if( ips == null )
                {
                    throw new Exception("Could not find any IP address from " + hostname);
                }
                else
                {
                    // Shuffle IPs before resolving so it resolves to a different IP each time it looks up host
                    Collections.shuffle(ips);
                    // Because the map is decoded anew on each call, the in-place shuffle affects
                    // only this lookup. Each literal address is parsed by InetAddress.getByName
                    // without a DNS query.
                    for (String ip : ips)
                    {
                        addresses.add(InetAddress.getByName(ip));
                    }

                    Logger.debugForArea(LogArea.DNS_RESOLVERS, TAG, "Host [" + hostname + "] resolved via internal Argo DNS resolver", null);
                    Logger.debugForArea(LogArea.DNS_RESOLVERS, TAG, "\tIPs -> " + Arrays.toString(ips.toArray()), null);
                }
            }
            else
            {
                Logger.errorForArea(LogArea.DNS_RESOLVERS, TAG, "Host [" + hostname + "] resolved via EXTERNAL resolver", null);

                // An answer from the app resolver is returned as is, even if empty; only its
                // exceptions are wrapped below.
                addresses = DnsHelper.getInstance().getDnsResolver().lookup(hostname);
            }
        }
        catch (Exception e)
        {
            UnknownHostException unknownHostException = new UnknownHostException("Broken ArgoInternalResolver behaviour for dns lookup of " + hostname);
            unknownHostException.initCause(e);
            throw unknownHostException;
        }

        return addresses;
    }
}
