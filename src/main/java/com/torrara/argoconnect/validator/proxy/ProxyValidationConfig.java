package com.torrara.argoconnect.validator.proxy;

import com.torrara.argocommon.logger.Logger;
import com.torrara.argovpn.validator.proxycore.ArgoProxyCore;

import java.util.Locale;
import java.util.Objects;

/**
 * @desc ProxyValidationConfig.
 *
 * <p>This class encapsulates the configuration parameters required for validating a proxy,
 * including the proxy core, network interface, port, timeouts and auto stop.
 * It also includes default values for the local interface, the port and the maximum retry count.</p>
 *
 *
 * @see ArgoProxyCore, ProxyValidationCallback, ProxyValidator, ProxyChecker, WebClient
 */
public final class ProxyValidationConfig {
    public final ArgoProxyCore proxyCore;
    public final boolean autoStopProxyCore;
    public final String localInterface;
    public final int proxyPort;
    public final int testTimeout;
    public final int maxRetries;

    /**
     * Constructor for {@code ProxyValidationConfig}.
     *
     * @param  proxyCore           The proxy core instance need to validation.
     * @param  autoStopProxyCore   Whether to stop the proxy core once the validation has finished.
     * @param  testTimeout         The test timeout of proxy.
     *
     * @throws NullPointerException     If {@code proxyCore} is null.
     * @throws IllegalArgumentException If {@code testTimeout} is negative.
     */
    public ProxyValidationConfig(ArgoProxyCore proxyCore, boolean autoStopProxyCore, int testTimeout){
        // Fails fast so ProxyValidator can call start and stop on the core without null checks.
        Objects.requireNonNull(proxyCore, "proxyCore cannot be null");
        this.proxyCore = proxyCore;
        this.autoStopProxyCore = autoStopProxyCore;
        // Interface and port are fixed, not taken from the caller. The proxy core must listen on
        // this same address for the checks to reach it.
        this.localInterface = "127.0.0.1";
        this.proxyPort = 10941;
        // Zero is accepted; only negative values are rejected.
        if (testTimeout < 0)
            throw new IllegalArgumentException("Test Timeout cannot be negative");
        this.testTimeout = testTimeout;
        // Fixed at 5, so ProxyValidator makes at most five attempts and sleeps between them at
        // most four times.
        this.maxRetries = 5;
        Logger.verbose("ProxyValidationConfig", String.format(Locale.US,
                "Created proxy validation config - Port: %d, Timeout: %d, MaxRetries: %d",
                this.proxyPort, this.testTimeout, this.maxRetries), null);
    }

    /**
     * autoStopProxyCore is not compared, so two configs that differ only in that flag are equal.
     */
    @Override
    public boolean equals(Object object) {
        if (this == object) return true;
        if (object == null || getClass() != object.getClass()) return false;
        ProxyValidationConfig that = (ProxyValidationConfig) object;
        return proxyPort == that.proxyPort && testTimeout == that.testTimeout && maxRetries == that.maxRetries && Objects.equals(proxyCore, that.proxyCore) && Objects.equals(localInterface, that.localInterface);
    }

    /**
     * Hashes the same fields that equals compares, keeping the two consistent.
     */
    @Override
    public int hashCode() {
        return Objects.hash(proxyCore, localInterface, proxyPort, testTimeout, maxRetries);
    }

    @Override
    public String toString() {
        return String.format(Locale.US,"ProxyValidationConfig{proxyCore=%s, autoStopProxyCore=%b, localInterface='%s', proxyPort=%d, testTimeout=%d, maxRetries=%d}",
                proxyCore, autoStopProxyCore, localInterface, proxyPort, testTimeout, maxRetries
        );
    }

}
