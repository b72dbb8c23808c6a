package com.torrara.argoconnect.validator.discovery;

import com.torrara.argocommon.logger.Logger;
import com.torrara.argocommon.model.ConnectionValues;
import com.torrara.argocommon.model.proxy.ProxyInfo;
import com.torrara.argoconnect.session.model.ConnectionInfo;
import com.torrara.argoconnect.validator.manager.HttpClientManager;
import com.torrara.argovpn.validator.proxycore.ArgoProxyCore;
import com.torrara.networksuite.client.WebClient;
import com.torrara.networksuite.client.analysis.WebFailureAnalyzer;
import com.torrara.networksuite.client.callback.WebSocketConnectionCallback;
import com.torrara.networksuite.proxy.ProxyFactory;
import com.torrara.networksuite.utility.UrlUtils;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Worker class to handle the server discovery process.<br>
 * This class is responsible for testing a list of server configurations and finding the first one that accepts a WebSocket connection.
 * It manages the network connections for testing and reports the result via a callback.
 */
public final class ServerDiscoveryWorker {
    public final ServerDiscoveryConfig config;
    public final ServerDiscoveryCallback callback;
    public final ArgoProxyCore proxyCore;
    public final HttpClientManager clientManager;
    /**
     * Set once, by compareAndSet, so only the first successful probe reports success.
     */
    public final AtomicBoolean serverFound = new AtomicBoolean(false);
    /**
     * Counts probes that failed with a DNS-over-HTTPS failure. If it equals the server count,
     * onNoServerFound gets true.
     */
    public final AtomicInteger dohFailureCount = new AtomicInteger(0);

    /**
     * Constructs a new {@link ServerDiscoveryWorker}.
     *
     * @param config        The configuration for the discovery process.
     * @param callback      The callback to be notified of discovery results.
     * @param proxyCore     The instance of the Argo proxy core.
     * @param clientManager The manager for creating and handling network clients.
     */
    public ServerDiscoveryWorker(ServerDiscoveryConfig config,
                                 ServerDiscoveryCallback callback,
                                 ArgoProxyCore proxyCore,
                                 HttpClientManager clientManager) {
        this.config = config;
        this.callback = callback;
        this.proxyCore = proxyCore;
        this.clientManager = clientManager;
    }

    /**
     * Cleans up resources used during the discovery process.<br>
     * If no server was found, it attempts to stop the Argo proxy core.
     */
    public final void cleanup() {
        Logger.verbose("ServerDiscoveryWorker", "ServerDiscoveryWorker.cleanup() has been called.", null);

        // The proxy keeps running after a successful discovery, so the found server can use it. It
        // is stopped only on failure.
        if (!serverFound.get()) {
            try {
                Logger.verbose("ServerDiscoveryWorker", "Invoking ProxyCore.stop() method.", null);
                proxyCore.stopProxy();
            } catch (Exception e) {
                Logger.error("ServerDiscoveryWorker", "Error during cleanup", e);
            }
        }
    }

    /**
     * The main execution method for the discovery process.<br>
     * It starts the proxy core (if configured), probes the servers, and handles the final callback notifications.
     */
    public final void runDiscovery() {
        Logger.verbose("ServerDiscoveryWorker", "Starting server discovery process", null);

        // Every outcome, including exceptions, ends in cleanup(). A thrown exception calls
        // onDiscoveryFailed, not onNoServerFound.
        try {
            startProxyCore();
            probeServers();
        } catch (Exception e) {
            Logger.error("ServerDiscoveryWorker", "Error during server discovery", e);
            try {
                callback.onDiscoveryFailed();
            } catch (Exception ex) {
                Logger.error("ServerDiscoveryWorker", "Error notifying finding failed", ex);
            }
        } finally {
            cleanup();
        }
    }

    /**
     * Probes the list of servers to find the first one that accepts a WebSocket connection.<br>
     * It uses the configured network client (direct or proxied) and a {@link CountDownLatch}
     * to wait for all probes to complete or for a success signal.
     */
    public final void probeServers() {
        final HttpClientManager wcm = clientManager;
        // Fails fast when the client manager has already shut down.
        if (wcm.shutdownStarted.get()) throw new IllegalStateException("WebClientManager is shutdown");
        final ServerDiscoveryConfig cfg = config;
        final ConnectionValues.Timeout timeouts = cfg.timeouts;
        final ProxyInfo proxyInfo = cfg.proxyInfo;

        WebClient client = wcm.client;

        // With a proxy, only the call timeout applies, in seconds. Without one, the connect, read
        // and write timeouts are set on a resolver-based client.
        if (proxyInfo != null) {
            final int proxyPort = cfg.proxyPort;
            final String localInterface = cfg.localInterface;
            client.setProxy(ProxyFactory.getHttpProxy(localInterface, proxyPort))
                  .setCallTimeout(cfg.proxyCallTimeout, TimeUnit.SECONDS);
        } else {
            client.useAnyGuideResolver()
                  .setConnectTimeout(timeouts.connectTimeout, TimeUnit.SECONDS)
                  .setReadTimeout(timeouts.readTimeout, TimeUnit.SECONDS)
                  .setWriteTimeout(timeouts.writeTimeout, TimeUnit.SECONDS);
        }

        final String[] servers = cfg.servers;
        // The latch starts at one count per server. Every path below counts down once: success,
        // failure, or a parse or launch exception.
        final CountDownLatch latch = new CountDownLatch(servers.length);


        // Probes start one after another, but their callbacks may run concurrently. The loop stops
        // launching new probes once any probe succeeds.
        for (String server : servers) {
            if (serverFound.get()) {
                break;
            }

            try {
                ConnectionInfo parsedServer = ConnectionInfo.parse(server);

                client.checkWebSocketConnection(
                    UrlUtils.buildSecureConnectionUrl(parsedServer.getServerDomain(), parsedServer.getPort(), true),
                    false, new WebSocketConnectionCallback() {
                        @Override
                        public void onConnectionSuccess() {
                            // Only the first successful probe gets past this check. Later
                            // successes are ignored.
                            if (serverFound.compareAndSet(false, true)) {
                                Logger.verbose("ServerDiscoveryWorker", "ServerDiscoveryWorker.notifyServerFound(" + server + ") has been called.", null);
                                try {
                                    callback.onServerFound(server);
                                } catch (Exception ex) {
                                    Logger.error("ServerDiscoveryWorker", "Error notifying server found", ex);
                                }
                                // Pending probes are cancelled, then the latch is drained so
                                // await() returns at once.
                                client.cancelAllCalls(true);
                                Logger.verbose("ServerDiscoveryWorker", "ServerDiscoveryWorker.completeRemainingLatch(" + latch.getCount() + ") has been called.", null);
                                while (latch.getCount() > 0) {
                                    latch.countDown();
                                }
                            }
                        }

                        @Override
                        public void onConnectionFailure(Exception e) {
                            // DoH failures are counted whether or not logging is enabled.
                            if (e instanceof IOException) {
                                Logger.ensureInitialized();
                                WebFailureAnalyzer.FailureReason reason = WebFailureAnalyzer.determineReason((IOException) e);
                                if (reason == WebFailureAnalyzer.FailureReason.DOH_FAILURE) {
                                    dohFailureCount.incrementAndGet();
                                } else if (reason == WebFailureAnalyzer.FailureReason.UNSPECIFIED_ERROR && Logger.config.enabled) {
                                    Logger.error("ServerDiscoveryWorker", "Unspecified error during connection", e);
                                }
                            }
                            latch.countDown();
                        }
                    }
                );
            } catch (Exception e) {
                // A server that fails to parse still counts down, so await() is not held up by it.
                Logger.error("ServerDiscoveryWorker", "Error processing server: " + e.getMessage(), null);
                latch.countDown();
            }

            if (serverFound.get()) {
                break;
            }

            if (cfg.serverDelay > 0) {
                try {
                    Logger.debug("ServerDiscoveryWorker", "Sleeping for " + cfg.serverDelay + " ms before checking next host...", null);
                    // The interrupt flag is restored and the loop goes on. Later sleeps then
                    // return at once.
                    Thread.sleep(cfg.serverDelay);
                } catch (InterruptedException e) {
                    Logger.verbose("ServerDiscoveryWorker", "Sleep interrupted between server checks", null);
                    Thread.currentThread().interrupt();
                }
            }
        }

        Logger.verbose("ServerDiscoveryWorker", "ServerDiscoveryWorker.waitForCompletion(" + latch.getCount() + ") has been called.", null);
        try {
            // Worked example: with latchTimeout 0 and connect, read and write timeouts of 10 each,
            // the wait is 10+10+10+3+2 = 35 seconds.
            int awaitSeconds = timeouts.latchTimeout;
            if (awaitSeconds <= 0) {
                awaitSeconds = timeouts.connectTimeout + timeouts.readTimeout + timeouts.writeTimeout + 3;
            }
            awaitSeconds += 2;
            // On a timeout, probes still unresolved are cancelled and treated as no server
            // found.
            if (!latch.await(awaitSeconds, TimeUnit.SECONDS)) {
                Logger.verbose("ServerDiscoveryWorker", "Server discovery latch timeout after " + awaitSeconds + " seconds", null);
                client.cancelAllCalls(true);
            }
        } catch (InterruptedException e) {
            Logger.verbose("ServerDiscoveryWorker", "Server discovery interrupted during latch await", null);
            Thread.currentThread().interrupt();
        }

        Logger.verbose("ServerDiscoveryWorker", "ServerDiscoveryWorker.notifyCompletionResult() has been called.", null);
        if (!serverFound.get()) {
            // With no servers at all, 0 equals 0, so this reports true.
            boolean allDohFailed = dohFailureCount.get() == servers.length;

            try {
                callback.onNoServerFound(allDohFailed);
            } catch (Exception ex) {
                Logger.error("ServerDiscoveryWorker", "Error notifying no server", ex);
            }
        }
    }

    /**
     * Starts the Argo proxy core if a proxy is configured and it is not already running.
     *
     * @throws UnknownHostException if a host cannot be found.
     */
    public final void startProxyCore() throws UnknownHostException {
        if (config.proxyInfo != null) {
            ArgoProxyCore core = proxyCore;
            // The running check is done under the core's lock, but startProxy is called outside
            // it.
            synchronized (core.lock) {
                if (core.v2RayPoint.getIsRunning()) {
                    Logger.debug("ServerDiscoveryWorker", "Proxy core is already running.", null);
                    return;
                }
            }
            core.startProxy(config.proxyInfo);
        }
    }
}
