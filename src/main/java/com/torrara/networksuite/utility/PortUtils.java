/*
 * Chooses and remembers a local SOCKS port from a fixed range. prepareSocksPort must run before
 * getSocksPort. It probes ports in order by briefly binding a ServerSocket to each and stores the
 * first one that binds. The chosen port is then kept for the life of the instance, so later calls
 * reuse it without scanning again.
 */
package com.torrara.networksuite.utility;

import com.torrara.argocommon.logger.LogArea;
import com.torrara.argocommon.logger.Logger;

import java.io.IOException;
import java.net.BindException;
import java.net.ServerSocket;
import java.util.Locale;

public class PortUtils {

    private static final String TAG = "PortUtils";

    private static class LazyHolder {
        static final PortUtils INSTANCE = new PortUtils();
    }

    public static PortUtils getInstance() {
        return LazyHolder.INSTANCE;
    }

    private PortUtils() {
    }

    private static final int SOCKS_PORT_START_RANGE = 10901;
    private static final int SOCKS_PORT_END_RANGE = 10929;

    /**
     * -1 means not yet prepared; both reads and writes happen under socksPortSync.
     */
    private volatile int socksPort = -1;

    private final Object socksPortSync = new Object();

    private int findFreePortInRange(int startPort, int endPort) {
        for (int port = startPort; port <= endPort; port++) {
            // Try-with-resources closes the probe socket at once, releasing the port for the
            // caller. For example, if 10901 and 10902 are taken, the loop logs two errors and
            // returns 10903.
            try (ServerSocket serverSocket = new ServerSocket(port)) {
                Logger.debugForArea(LogArea.NETWORK_SUITE, TAG, "Free port found: " + port, null);
                return port;
            }
            catch (IOException ignored) {
                Logger.errorForArea(LogArea.NETWORK_SUITE, TAG, "Port " + port + " is in use.", null);
            }
        }
        Locale locale = Locale.ENGLISH;
        Logger.warnForArea(LogArea.NETWORK_SUITE, TAG, "No free port found within the range: " + startPort + "-" + endPort, null);
        // -1 signals that none of the 29 ports from 10901 to 10929 could be bound.
        return -1;
    }

    public int getSocksPort() {
        synchronized (socksPortSync) {
            // Throwing instead of returning -1 keeps callers from using a port that was never
            // prepared.
            if (socksPort == -1) {
                throw new IllegalStateException("Socks port has not been prepared. Call prepareSocksPort() first.");
            }
            return socksPort;
        }
    }

    public void prepareSocksPort() throws BindException {
        synchronized (socksPortSync) {
            if (socksPort == -1) { // Check if the port is already initialized
                int foundPort = findFreePortInRange(SOCKS_PORT_START_RANGE, SOCKS_PORT_END_RANGE);
                // A failed scan surfaces as BindException and leaves socksPort at -1, so a later
                // call scans the range again.
                if (foundPort == -1) {
                    throw new BindException("Could not find a free socks port in the range: " + SOCKS_PORT_START_RANGE + "-" + SOCKS_PORT_END_RANGE);
                }
                socksPort = foundPort; // Store the found port
            }
        }
    }

}
