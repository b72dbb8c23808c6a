package com.torrara.argovpn.validator;

import com.torrara.argocommon.logger.Logger;
import com.torrara.argocommon.model.Profile;
import com.torrara.argocommon.model.proxy.ProxyInfo;
import com.torrara.argoconnect.validator.discovery.ServerDiscoveryCallback;
import com.torrara.argoconnect.validator.discovery.ServerDiscoveryConfig;
import com.torrara.argoconnect.validator.discovery.ServerDiscoveryWorker;
import com.torrara.argopref.preference.remoteconfig.RemoteConfigPref;
import com.torrara.argopref.preference.user.UserPref;

/**
 * A Runnable implementation that performs server discovery tasks using a given proxy configuration.
 * This class encapsulates the logic for discovering available servers and managing the discovery state
 * within a {@link ConnectionValidator} context.
 *
 */
public final class ServerDiscoveryRunnable implements Runnable {

    /**
     * Array reference is stored as given; later changes by the caller are visible to the
     * discovery.
     */
    public final String[] serverAddresses;
    public final ProxyInfo proxyInfo;
    public final ServerDiscoveryCallback callback;
    public final ConnectionValidator validator;

    /**
     * Constructs a ServerDiscoveryRunnable with the necessary parameters.
     *
     * @param validator       The parent ConnectionValidator instance that manages this discovery task.
     * @param serverAddresses An array of server addresses to be used for discovery.
     * @param proxyInfo       The proxy configuration information to be used during discovery.
     * @param callback        A callback to receive the results of the server discovery process.
     */
    public ServerDiscoveryRunnable(ConnectionValidator validator, String[] serverAddresses, ProxyInfo proxyInfo, ServerDiscoveryCallback callback) {

        this.validator = validator; // Reference to the parent ConnectionValidator instance
        this.serverAddresses = serverAddresses;
        this.proxyInfo = proxyInfo;
        this.callback = callback;
    }

    /**
     * Executes the server discovery task.
     * This method is called by the executor service to run the discovery logic
     * in a separate thread.
     *
     * <p>It performs the following steps:
     * <ol>
     *     <li>Builds a {@link ServerDiscoveryConfig} using the provided parameters,
     *         including proxy details, resolved timeouts, and wait times.</li>
     *     <li>Creates a {@link ServerDiscoveryWorker} with the built configuration,
     *         the parent validator's proxy core and HTTP client manager, and an
     *         internal callback wrapper.</li>
     *     <li>Starts the discovery process via {@link ServerDiscoveryWorker#runDiscovery()}.</li>
     *     <li>Handles any exceptions during setup or execution, ensuring the
     *         'discoveryRunning' flag is reset and the original callback is notified of failure.</li>
     * </ol>
     * The internal callback wrapper ensures that the 'discoveryRunning' flag in the
     * parent validator is always reset when the discovery process finishes (either
     * successfully or with an error), regardless of which original callback method
     * is called.
     */
    @Override
    public final void run() {

        // Build server discovery config
        try {
            ServerDiscoveryConfig.Builder builder = new ServerDiscoveryConfig.Builder();
            builder.servers = serverAddresses;
            builder.proxyInfo = proxyInfo;
            // Loopback address and port where discovery expects the local proxy core's inbound to
            // listen; must match the inbound that RecipeFactory.createHttpInbound produces.
            builder.localInterface = "127.0.0.1";
            builder.proxyPort = 10941;
            // Resolved when the task runs, not when it was queued, so it reflects settings at
            // execution time.
            builder.timeouts = ConnectionValidator.resolveTimeout();
            builder.proxyCallTimeout = UserPref.getInstance().getProxyCallTimeout();
            Profile connectionProfile = RemoteConfigPref.getInstance().getConnectionProfile();
            int connCheckWait;
            // A missing profile gives zero wait rather than aborting discovery; a profile with
            // null ConnectionValues instead throws and ends in onDiscoveryFailed.
            if (connectionProfile == null) {
                Logger.error("ConnectionValidator", "Profile is NULL. Could not retrieve connCheckWait value, Fallback to zero", null);
                connCheckWait = 0;
            } else {
                connCheckWait = connectionProfile.getConnectionValues().getConnCheckWait();
            }
            builder.serverDelay = connCheckWait;
            ServerDiscoveryConfig config = builder.build();

            // Run the server discovery
            ServerDiscoveryWorker serverDiscoveryWorker = new ServerDiscoveryWorker(config, new ServerDiscoveryCallback() {
                @Override
                public void onServerFound(String serverIp) {
                    try {
                        callback.onServerFound(serverIp);
                    } finally {
                        validator.discoveryRunning.set(false); // Reset the running flag
                    }
                }

                @Override
                public void onNoServerFound(boolean normalTerminationFlag) {
                    try {
                        callback.onNoServerFound(normalTerminationFlag);
                    } finally {
                        validator.discoveryRunning.set(false); // Reset the running flag
                    }
                }

                @Override
                public void onDiscoveryFailed() {
                    try {
                        callback.onDiscoveryFailed();
                    } finally {
                        validator.discoveryRunning.set(false); // Reset the running flag
                    }
                }
            }, validator.proxyCore, validator.httpClientManager);
            // If runDiscovery throws after a wrapper already fired, the catch below calls
            // onDiscoveryFailed a second time on the same callback.
            serverDiscoveryWorker.runDiscovery();

        } catch (Exception e) {
            // Catch unexpected errors during the main try block execution
            Logger.error("ConnectionValidator", "Unexpected error during server discovery", e);
            validator.discoveryRunning.set(false); // Ensure flag is reset on error
            // Called on the original callback directly, so a throw here propagates out of run and
            // ends up with the executor's thread.
            callback.onDiscoveryFailed(); // Notify failure
        }
    }
}
