package com.torrara.argovpn.validator;

import com.torrara.argocommon.logger.Logger;
import com.torrara.argocommon.model.ConnectionValues;
import com.torrara.argocommon.model.Profile;
import com.torrara.argocommon.model.proxy.ProxyInfo;
import com.torrara.argoconnect.validator.discovery.ServerDiscoveryCallback;
import com.torrara.argoconnect.validator.manager.HttpClientManager;
import com.torrara.argoconnect.validator.proxy.ProxyValidationCallback;
import com.torrara.argoconnect.validator.proxy.ProxyValidator;
import com.torrara.argopref.preference.remoteconfig.RemoteConfigPref;
import com.torrara.argopref.preference.user.ConnectionNetworkType;
import com.torrara.argopref.preference.user.UserPref;
import com.torrara.argovpn.validator.proxycore.ArgoProxyCore;

import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Manages connection validation tasks, including server discovery and proxy checks,
 * using an ArgoProxy core instance managed by this class.
 */
public class ConnectionValidator {

    /**
     * Order of arguments is whatever ConnectionValues.Timeout's constructor expects; this same
     * instance is returned for every fallback path, so it must not be mutated by callers.
     */
    public static final ConnectionValues.Timeout defaultTimeout = new ConnectionValues.Timeout(10, 10, 10, 20); // default timeout values
    private static final String TAG = "ConnectionValidator";
    public final ArgoProxyCore proxyCore;
    public final HttpClientManager httpClientManager;
    public final ProxyValidator proxyValidator;
    public final ExecutorService executor;
    /**
     * Only reset inside ServerDiscoveryRunnable callbacks or its catch block; if a callback path
     * is added that skips the reset, every later discovery is refused until restart.
     */
    public final AtomicBoolean discoveryRunning = new AtomicBoolean(false); // prevent running discovery if running
    /**
     * Claimed by compareAndSet in checkProxy and cleared only by ProxyValidationRunnable, either
     * in the wrapped callback or on a thrown exception.
     */
    public final AtomicBoolean proxyCheckRunning = new AtomicBoolean(false); // prevent running proxy check if running
    /**
     * One-way flag: once set by shutdown() it is never cleared, so the instance cannot be
     * restarted.
     */
    public final AtomicBoolean shutDown = new AtomicBoolean(false); // flag to shut down ConnectionValidator

    /**
     * Constructs a new ConnectionValidator instance.
     */
    public ConnectionValidator() {

        this.proxyCore = new ArgoProxyCore();
        this.httpClientManager = new HttpClientManager(RemoteConfigPref.getInstance().getOkHttpPoolSize(), RemoteConfigPref.getInstance().getOkHttpPerHostPoolSize());
        this.proxyValidator = new ProxyValidator();
        // Two threads let one discovery and one proxy check run at the same time; both share the
        // single proxyCore, whose startProxy throws if the core is already running.
        this.executor = Executors.newFixedThreadPool(2, new NamedThreadFactory(0));

        Logger.verbose(TAG, "ConnectionValidator initialized", null);
    }

    /**
     * Resolves the appropriate timeout configuration based on the user's current network type
     * and the connection profile configuration.
     *
     * <p>This method checks the network type selected by the user and retrieves
     * the corresponding timeout values from the {@link ConnectionValues} obtained via
     * {@link RemoteConfigPref}. It falls back to the default timeout values when the
     * profile is missing or the values cannot be retrieved.
     *
     * @return The resolved {@link ConnectionValues.Timeout} based on the current
     * profile and user settings, or {@link #defaultTimeout} if the profile is missing,
     * values cannot be retrieved, or an unknown network type is encountered.
     */
    public static ConnectionValues.Timeout resolveTimeout() {
        ConnectionValues.Timeout resolvedTimeout;
        // Read fresh on every call, so a remote config update takes effect on the next resolution
        // without rebuilding the validator.
        Profile profile = RemoteConfigPref.getInstance().getConnectionProfile(); // fetched Profile from RemoteConfigPref

        if (profile == null) {
            Logger.error(TAG, "Profile is NULL. Using default timeout values.", null);
            return defaultTimeout;
        }

        // Get the user's desired network type
        ConnectionNetworkType userNetworkType = UserPref.getInstance().getConnectionNetworkType();

        // The catch also covers a null userNetworkType, since switching on a null enum throws
        // NullPointerException, which then falls back to defaultTimeout.
        try {
            ConnectionValues connectionValues = profile.getConnectionValues();
            // Turns a missing ConnectionValues into an exception so the catch below returns
            // defaultTimeout instead of failing later.
            Objects.requireNonNull(connectionValues, "ConnectionValues is NULL");

            // Select timeout based on user's choice
            switch (userNetworkType) {
                case PUBLIC_NETWORK:
                    resolvedTimeout = connectionValues.getPublicTimeout();
                    break;
                case BRIDGE_NETWORK:
                    resolvedTimeout = connectionValues.getBridgeTimeout();
                    break;
                case FALCON_NETWORK:
                    resolvedTimeout = connectionValues.getFalconTimeout();
                    break;
                default:
                    Logger.warn(TAG, "Unknown network type: " + userNetworkType + ", Using default timeout values.", null);
                    resolvedTimeout = defaultTimeout;
                    break;
            }
        } catch (Exception e) {
            Logger.error(TAG, "Error retrieving timeout values.", e);
            return defaultTimeout;
        }

        // May still be null if the profile returns a null timeout for the chosen network; only a
        // thrown exception triggers the fallback.
        return resolvedTimeout;
    }

    /**
     * Checks the validity of a proxy configuration asynchronously.
     * This method ensures only one proxy check runs at a time.
     *
     * @param proxyInfo   The proxy information to validate
     * @param forwardIpv6 The IPv6 forwarding flag passed to the validation config
     * @param callback    Callback to receive the result of the validation
     */
    public final void checkProxy(ProxyInfo proxyInfo, boolean forwardIpv6, ProxyValidationCallback callback) {

        // Prevent usage if shut down
        if (shutDown.get()) {
            Logger.warn(TAG, "Cannot check proxy - validator is shut down", null);
            return;
        }

        // Check if a proxy check is already running, if not, set it to true
        if (!proxyCheckRunning.compareAndSet(false, true)) {
            Logger.debug(TAG, "Proxy check already in progress, skipping this call", null);
            return;
        }

        // Run proxy check in executor service
        ProxyValidationRunnable proxyValidationRunnable = new ProxyValidationRunnable(this, proxyInfo, forwardIpv6, callback);
        // If the executor was shut down between the check above and here, execute throws
        // RejectedExecutionException and proxyCheckRunning stays true.
        executor.execute(proxyValidationRunnable);
    }

    /**
     * Looks for the first reachable server among the given ones, asynchronously. Only one
     * discovery runs at a time; the running flag is reset by ServerDiscoveryRunnable.
     *
     * @param serverAddresses The server configurations (JSON) to probe
     * @param proxyInfo       The proxy to probe through, or null for a direct probe
     * @param callback        Callback to receive the found server or the failure
     */
    public final void discoverServers(String[] serverAddresses, ProxyInfo proxyInfo, ServerDiscoveryCallback callback) {

        // Prevent usage if shut down
        if (shutDown.get()) {
            Logger.warn(TAG, "Cannot discover servers - validator is shut down", null);
            return;
        }

        // Check if a discovery is already running, if not, set it to true
        if (!discoveryRunning.compareAndSet(false, true)) {
            Logger.debug(TAG, "Server discovery already in progress, skipping this call", null);
            return;
        }

        executor.execute(new ServerDiscoveryRunnable(this, serverAddresses, proxyInfo, callback));
    }

    /**
     * Shuts down the validator and releases all resources.
     * After shutdown, the validator can no longer be used.
     */
    public final void shutdown() {

        // Check if already shut down, if not, set it to true
        if (!shutDown.compareAndSet(false, true)) {
            Logger.debug(TAG, "Already shut down", null);
            return;
        }
        Logger.verbose(TAG, "Initiating ConnectionValidator shutdown", null);

        // Shutdown validator services
        try {
            // shutdownNow interrupts running workers and drops queued tasks, so callbacks of
            // dropped tasks never fire.
            executor.shutdownNow();
            if (!executor.awaitTermination(5, TimeUnit.SECONDS)) {
                Logger.warn(TAG, "Executor service did not terminate in time", null);
            }
        } catch (InterruptedException e) {
            Logger.warn(TAG, "Shutdown interrupted", e);
            // Restores the interrupt status swallowed by catching InterruptedException so the
            // calling thread can still see it.
            Thread.currentThread().interrupt();
        } finally {
            // Always try to release these resources
            proxyCore.stopProxy();
            httpClientManager.shutdown();

            Logger.verbose(TAG, "ConnectionValidator shutdown complete", null);
        }
    }
}
