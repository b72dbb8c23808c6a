package com.torrara.argovpn.validator;

import com.torrara.argocommon.logger.Logger;
import com.torrara.argocommon.model.proxy.ProxyInfo;
import com.torrara.argoconnect.validator.proxy.ProxyValidationCallback;
import com.torrara.argoconnect.validator.proxy.ProxyValidationConfig;
import com.torrara.argoconnect.validator.proxy.ProxyValidator;
import com.torrara.argopref.preference.user.UserPref;

/**
 * Represents a {@link Runnable} task that performs proxy validation.
 * This class encapsulates the logic for validating a given proxy configuration
 * within the context of a {@link ConnectionValidator}.
 *
 */
public final class ProxyValidationRunnable implements Runnable {

    public final ProxyInfo proxyInfo;
    public final ProxyValidationCallback callback;
    public final ConnectionValidator validator;
    public final boolean forwardIpv6;

    /**
     * Constructs a new ProxyValidationRunnable.
     *
     * @param validator    The parent {@link ConnectionValidator} instance that manages this task.
     * @param proxyInfo    The {@link ProxyInfo} object containing the details of the proxy to be validated.
     * @param forwardIpv6  The IPv6 forwarding flag passed to the {@link ProxyValidationConfig}.
     * @param callback     The {@link ProxyValidationCallback} to be notified of the validation result.
     */
    public ProxyValidationRunnable(ConnectionValidator validator, ProxyInfo proxyInfo, boolean forwardIpv6, ProxyValidationCallback callback) {
        // Stored as-is; proxyInfo may later be mutated by ArgoProxyCore.resolveProxyIp when its IP
        // is null.
        this.validator = validator;
        this.proxyInfo = proxyInfo;
        this.forwardIpv6 = forwardIpv6;
        this.callback = callback;
    }

    /**
     * Executes the proxy validation process.
     * This is the main method of the Runnable interface, executed by the {@link ConnectionValidator}'s
     * executor service. It performs the following steps:
     * <ol>
     *     <li>Creates a {@link ProxyValidationConfig} with the validator's proxy core, the IPv6 flag and the user's proxy test timeout.</li>
     *     <li>Initiates the proxy validation via {@link ProxyValidator#validateProxy(ProxyInfo, ProxyValidationConfig, ProxyValidationCallback)}.</li>
     *     <li>Sets the internal 'proxyCheckRunning' flag to false in the parent validator upon completion (success or failure).</li>
     *     <li>Notifies the original {@link #callback} with the result.</li>
     * </ol>
     * In case of an unexpected exception during the setup or validation, it ensures the
     * 'proxyCheckRunning' flag is reset and the callback is notified of the failure.
     */
    @Override
    public final void run() {

        try {

            // Start server check
            ProxyValidator proxyValidator = validator.proxyValidator;
            proxyValidator.validateProxy(proxyInfo,
                    new ProxyValidationConfig(validator.proxyCore, forwardIpv6, UserPref.getInstance().getProxyTestTimeout()),
                    new ProxyValidationCallback() {
                        @Override
                        public void onProxyCheckCompleted(boolean isFilter, int latencyMs, Exception error) {
                            try {
                                callback.onProxyCheckCompleted(isFilter, latencyMs, error);
                            } finally {
                                validator.proxyCheckRunning.set(false); // Reset the running flag
                            }
                        }
                    });

        } catch (Exception e) {
            // Catch unexpected errors during the main try block execution
            Logger.error("ConnectionValidator", "Unexpected error during proxy validation", e);
            validator.proxyCheckRunning.set(false); // Ensure flag is reset on error
            // latencyMs of -1 and isFilter false mark a check that never produced a measurement;
            // if validateProxy threw after already invoking the wrapper, the callback is notified
            // twice.
            callback.onProxyCheckCompleted(false, -1, e); // Notify failure
        }
    }
}
