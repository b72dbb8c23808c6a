/*
 * Resolves a hostname to IPv4 addresses by sending one type A query over TCP through dnsjava's
 * SimpleResolver to a configured server, for use as an OkHttp Dns. The name is made absolute, the
 * answer section is filtered to A records, and any exception is logged and rethrown as
 * UnknownHostException with the original as cause.
 */
package com.torrara.networksuite.dns.resolver;

import androidx.annotation.NonNull;

import com.torrara.argocommon.logger.LogArea;
import com.torrara.argocommon.logger.Logger;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Dns;

import org.xbill.DNS.ARecord;
import org.xbill.DNS.Message;
import org.xbill.DNS.Name;
import org.xbill.DNS.Record;
import org.xbill.DNS.SimpleResolver;
import org.xbill.DNS.Section;
import org.xbill.DNS.Type;
import org.xbill.DNS.DClass;

public class TcpDnsResolver implements Dns {
    private static final String TAG = "TcpDnsResolver";

    /**
     * The Dns Server's IP Address
     */
    private final String ipAddresses;

    public TcpDnsResolver(String ipAddresses) {
        this.ipAddresses = ipAddresses;
    }

    @NonNull
    @Override
    public List<InetAddress> lookup(@NonNull String hostname) throws UnknownHostException {
        LogArea logArea = LogArea.TCP_RESOLVER;
        ArrayList<InetAddress> recordIPs = new ArrayList<>();

        // Ensure the hostname ends with a dot
        if (!hostname.endsWith(".")) {
            // Name.fromString with a null origin gives an absolute name only when the text ends in
            // a dot, so "example.com" becomes "example.com." first. The log lines below show this
            // dotted form.
            hostname += ".";
        }

        try {
            // The field holds a single server address, passed to SimpleResolver as its host, and
            // setTCP makes each query go over TCP instead of UDP.
            SimpleResolver resolver = new SimpleResolver(ipAddresses);
            resolver.setTCP(true);
            // Create a Name object for the query
            Name name = Name.fromString(hostname, null);

            // Create a Record object for the query (type A, class IN)
            Record question = Record.newRecord(name, Type.A, DClass.IN, 0L);
            // Query for the record
            Message response = resolver.send(Message.newQuery(question));

            // Process the answer section
            List<Record> answers = response.getSection(Section.ANSWER);
            // The answer section may carry other records, such as a CNAME ahead of the addresses.
            // Only ARecord entries are collected, so a reply without them yields an empty list.
            for (Record answer : answers) {
                if (answer instanceof ARecord) {
                    recordIPs.add(((ARecord) answer).getAddress());
                }
            }

            Logger.debugForArea(logArea, TAG, "Host [" + hostname + "] resolved via TCP DNS resolver successfully", null);
            Logger.debugForArea(logArea, TAG, "\tRecords -> " + Arrays.toString(recordIPs.toArray()), null);

        } catch (Exception e) {
            Logger.errorForArea(logArea, TAG, e.getMessage(), e);
            throw (UnknownHostException) new UnknownHostException("Broken TcpDnsResolver behaviour for dns lookup of " + hostname).initCause(e);
        }
        return recordIPs;
    }
}
