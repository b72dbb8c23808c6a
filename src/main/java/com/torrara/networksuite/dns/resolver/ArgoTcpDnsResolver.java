/*
 * Resolves a hostname to IPv4 addresses by hand-building one DNS query, sending it over TCP to a
 * fixed server on port 53, and parsing the reply by hand, for use as an OkHttp Dns. lookup drives
 * the flow. generateDnsQuery encodes the question, which goes out with a two-byte length prefix.
 * The whole reply is then read, and processDnsResponse walks it, using readDomainName to step over
 * names. Socket errors and truncated replies all surface as UnknownHostException.
 */
package com.torrara.networksuite.dns.resolver;

import androidx.annotation.NonNull;

import com.torrara.argocommon.logger.LogArea;
import com.torrara.argocommon.logger.Logger;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Dns;

public class ArgoTcpDnsResolver implements Dns {
    private static final String TAG = "ArgoTcpDnsResolver";
    /**
     * Connect and read timeout, the default of dnsjava's SimpleResolver that TcpDnsResolver uses
     */
    private static final int TIMEOUT_MILLIS = 10_000;

    /**
     * The Dns Server's IP Address
     */
    private final String resolverIpAddress;

    public ArgoTcpDnsResolver(String resolverIpAddress) {
        this.resolverIpAddress = resolverIpAddress;
    }

    private byte[] generateDnsQuery(String domainName) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

        // Fixed Transaction ID
        ByteBuffer transactionIdBuffer = ByteBuffer.allocate(2);
        transactionIdBuffer.order(ByteOrder.BIG_ENDIAN);
        transactionIdBuffer.putShort((short) 0x1234);
        byte[] transactionId = transactionIdBuffer.array();
        outputStream.write(transactionId, 0, transactionId.length);

        // Standard Query Flags
        outputStream.write((byte) 0x01);
        // With 0x01 in the first flags byte, only the recursion desired bit is set, asking the
        // server to follow the full chain itself.
        outputStream.write((byte) 0x00);

        // QDCOUNT = 1, ANCOUNT = NSCOUNT = ARCOUNT = 0
        outputStream.write((byte) 0x00);
        outputStream.write((byte) 0x01);
        outputStream.write((byte) 0x00);
        outputStream.write((byte) 0x00);
        outputStream.write((byte) 0x00);
        outputStream.write((byte) 0x00);
        outputStream.write((byte) 0x00);
        outputStream.write((byte) 0x00);

        // QNAME
        String[] labels = domainName.split("\\.");
        for (String label : labels) {
            outputStream.write((byte) label.length());
            try {
                outputStream.write(label.getBytes(StandardCharsets.UTF_8));
            } catch (IOException e) {
                Logger.errorForArea(LogArea.TCP_RESOLVER, TAG, e.getMessage(), e);
            }
        }
        outputStream.write((byte) 0x00);

        // QTYPE and QCLASS
        outputStream.write((byte) 0x00);
        // QTYPE 1 asks for A records and QCLASS 1 is the Internet class, matching the type 1 check
        // in processDnsResponse.
        outputStream.write((byte) 0x01);
        outputStream.write((byte) 0x00);
        outputStream.write((byte) 0x01);

        return outputStream.toByteArray();
    }

    /**
     * Reads the header, steps over the single question, then walks answerCount records, keeping
     * IPv4 addresses from A records and skipping others by RDLENGTH. A read past the end throws
     * BufferUnderflowException, which lookup turns into UnknownHostException, so any addresses
     * already gathered are lost.
     */
    private ArrayList<InetAddress> processDnsResponse(byte[] dnsResponse) {
        ArrayList<InetAddress> records = new ArrayList<>();
        ByteBuffer buffer = ByteBuffer.wrap(dnsResponse);
        buffer.order(ByteOrder.BIG_ENDIAN);

        // Parse header
        buffer.getShort();
        buffer.getShort();
        buffer.getShort();
        // Of the six two-byte header fields (12 bytes), only the answer count is kept; the rest
        // are read just to advance.
        short answerCount = buffer.getShort();
        buffer.getShort();
        buffer.getShort();

        // Skip question section
        readDomainName(buffer);
        buffer.getShort();
        buffer.getShort();

        // Parse answer section
        for (int i = 0; i < answerCount; i++) {
            // The returned name is discarded; the call only moves the position past the owner
            // name, whether it is written out or given as a pointer.
            readDomainName(buffer);  // Skip the domain name in the response
            short type = buffer.getShort();
            buffer.getShort();  // Skip class
            buffer.getInt();
            short rdLength = buffer.getShort();

            Logger.verboseForArea(LogArea.TCP_RESOLVER, TAG, "Type: " + type + ", RD Length: " + rdLength, null);

            if (type == 1) {  // A record
                byte[] ipBytes = new byte[4];
                buffer.get(ipBytes);
                try {
                    records.add(InetAddress.getByAddress(ipBytes));
                } catch (UnknownHostException e) {
                    Logger.verboseForArea(LogArea.TCP_RESOLVER, TAG, "Error on processing " + Arrays.toString(ipBytes), e);
                }
            } else {
                // Ensure not to read beyond the buffer
                if (buffer.remaining() < rdLength) {
                    Logger.errorForArea(LogArea.TCP_RESOLVER, TAG, "Error: Not enough bytes remaining to read the record data", null);
                    break;
                }
                buffer.position(buffer.position() + rdLength);  // Skip unsupported record types
            }
        }

        return records;
    }

    /**
     * Decodes a name from the current position and leaves the position right after it. A length
     * byte with its top two bits set starts a two-byte pointer: 0xC0 0x0C gives offset 12, the
     * question name just after the header. A pointer always ends the name. Each label is followed
     * by a dot, giving "example.com.".
     */
    private String readDomainName(ByteBuffer buffer) {
        StringBuilder name = new StringBuilder();
        int startPosition = buffer.position();
        int length = buffer.get() & 0xFF;
        int savedPosition = buffer.position();

        while (length != 0) {
            if ((length & 0xC0) == 0xC0) {  // Pointer
                int offset = ((length & 0x3F) << 8) | (buffer.get() & 0xFF);
                // A pointer may only refer to a name that starts earlier in the message
                if (offset < startPosition) {
                    // Keeps the spot after the two pointer bytes so that parsing resumes there
                    // once the target name has been read recursively.
                    int currentPosition = buffer.position();
                    buffer.position(offset);
                    name.append(readDomainName(buffer));
                    buffer.position(currentPosition);
                } else {
                    // The name is cut short and parsing continues after the pointer instead of
                    // failing.
                    Logger.errorForArea(LogArea.TCP_RESOLVER, TAG, "Error: Invalid compression pointer in domain name", null);
                }
                break;
            } else {
                byte[] labelBytes = new byte[length];
                buffer.get(labelBytes);
                name.append(new String(labelBytes, StandardCharsets.UTF_8));
                name.append(".");
                // If the buffer ends mid-name, the loop stops as though a zero length byte had
                // been read.
                if (buffer.remaining() > 0) {
                    length = buffer.get() & 0xFF;
                } else {
                    length = 0;
                }
            }
        }

        return name.toString();
    }

    @NonNull
    @Override
    public List<InetAddress> lookup(@NonNull String hostname) throws UnknownHostException {
        // try-with-resources closes the socket on every path, including the error path below.
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(resolverIpAddress, 53), TIMEOUT_MILLIS);
            // This read timeout applies to each blocking read, so a silent server ends in
            // SocketTimeoutException.
            socket.setSoTimeout(TIMEOUT_MILLIS);
            DataOutputStream outputStream = new DataOutputStream(socket.getOutputStream());
            DataInputStream inputStream = new DataInputStream(socket.getInputStream());

            // Create the DNS query
            byte[] dnsQuery = generateDnsQuery(hostname);

            // Send the length of the DNS query (2 bytes)
            outputStream.writeShort(dnsQuery.length);
            // Send the DNS query
            outputStream.write(dnsQuery);
            // Flushing sends the length-prefixed query before the blocking read below; a 33-byte
            // query travels as 0x00 0x21 and then its bytes.
            outputStream.flush();

            // Read the DNS response length (2 bytes)
            int responseLength = inputStream.readUnsignedShort();

            // Read the DNS response
            byte[] dnsResponse = new byte[responseLength];
            // readFully waits for all responseLength bytes or throws EOFException if the server
            // closes early, so the parser gets the whole message.
            inputStream.readFully(dnsResponse);

            // Process the DNS response
            List<InetAddress> records = processDnsResponse(dnsResponse);
            Logger.debugForArea(LogArea.TCP_RESOLVER, TAG, "Host [" + hostname + "] resolved via Argo TCP DNS resolver successfully", null);
            Logger.debugForArea(LogArea.TCP_RESOLVER, TAG, "\tRecords -> " + Arrays.toString(records.toArray()), null);

            return records;
        } catch (IOException | BufferUnderflowException e) {
            Logger.errorForArea(LogArea.TCP_RESOLVER, TAG, e.getMessage(), e);
            // The original exception is kept as cause, and UnknownHostException is the only
            // checked exception lookup may throw.
            UnknownHostException unknownHostException;
            (unknownHostException = new UnknownHostException("Broken ArgoTcpResolver behaviour for dns lookup of " + hostname)).initCause(e);
            throw unknownHostException;
        }
    }
}
