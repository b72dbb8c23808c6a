/*
 * Test stand-in for a public DNS resolver reached over TCP (the servers that TcpDnsResolver,
 * ArgoTcpDnsResolver and DNSSECResolver query on port 53). It listens on 127.0.0.1 only and answers
 * A questions from the records it is given; any other name gets NXDOMAIN. Uses dnsjava's Message
 * to read the query and write the answer, with the query's id (so ArgoTcpDnsResolver's fixed id
 * 0x1234 comes back as sent).
 */
package com.torrara.networksuite.standin;

import org.xbill.DNS.ARecord;
import org.xbill.DNS.DClass;
import org.xbill.DNS.Flags;
import org.xbill.DNS.Message;
import org.xbill.DNS.Rcode;
import org.xbill.DNS.Record;
import org.xbill.DNS.Section;
import org.xbill.DNS.Type;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class LocalDnsTcpServer implements AutoCloseable {
    private final ServerSocket serverSocket;
    private final Map<String, String> records = new ConcurrentHashMap<>();
    public final AtomicInteger queries = new AtomicInteger();

    /** Binds 127.0.0.1:port; throws IOException if the port can't be had. */
    public LocalDnsTcpServer(int port) throws IOException {
        serverSocket = new ServerSocket();
        serverSocket.setReuseAddress(true);
        serverSocket.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port));
        Thread thread = new Thread(this::acceptLoop, "LocalDnsTcpServer");
        thread.setDaemon(true);
        thread.start();
    }

    /** host (without trailing dot) answers with this IPv4 address. */
    public LocalDnsTcpServer record(String host, String ipv4) {
        records.put(host.toLowerCase(), ipv4);
        return this;
    }

    private void acceptLoop() {
        while (!serverSocket.isClosed()) {
            try (Socket socket = serverSocket.accept()) {
                DataInputStream in = new DataInputStream(socket.getInputStream());
                DataOutputStream out = new DataOutputStream(socket.getOutputStream());
                byte[] query = new byte[in.readUnsignedShort()];
                in.readFully(query);
                queries.incrementAndGet();
                byte[] answer = answer(query, records);
                out.writeShort(answer.length);
                out.write(answer);
                out.flush();
            } catch (IOException ignored) {
                // closed, or a client that went away
            }
        }
    }

    /** The wire answer to a wire query, from host -> IPv4 records (also used by LocalDohProxy). */
    public static byte[] answer(byte[] wireQuery, Map<String, String> records) throws IOException {
        Message query = new Message(wireQuery);
        Message response = new Message(query.getHeader().getID());
        response.getHeader().setFlag(Flags.QR);
        response.getHeader().setFlag(Flags.RD);
        response.getHeader().setFlag(Flags.RA);
        Record question = query.getQuestion();
        response.addRecord(question, Section.QUESTION);
        String host = question.getName().toString(true).toLowerCase();
        String ip = records.get(host);
        if (ip != null && question.getType() == Type.A) {
            response.addRecord(new ARecord(question.getName(), DClass.IN, 60, InetAddress.getByName(ip)), Section.ANSWER);
        } else if (ip == null) {
            response.getHeader().setRcode(Rcode.NXDOMAIN);
        }
        return response.toWire();
    }

    @Override
    public void close() throws IOException {
        serverSocket.close();
    }
}
