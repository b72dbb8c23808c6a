package com.torrara.securityfusion.provider;

import com.torrara.argocommon.logger.LogArea;
import com.torrara.argocommon.logger.Logger;

import java.security.Provider;
import java.security.Security;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * BouncyCastleProviderManager is a class that implements the Singleton design pattern.
 * It manages the installation and removal of the BouncyCastle security provider.
 * This ensures that the BouncyCastle provider is installed only when necessary and avoids
 * conflicts with other providers.
 *
 * This class provides:
 * - Installation of the BouncyCastle provider if not already installed.
 * - Removal of the BouncyCastle provider when required.
 * - Checks to verify if the BouncyCastle provider is installed.
 *
 */
public class BouncyCastleProviderManager {

    private static final String BOUNCY_CASTLE_PROVIDER = "org.bouncycastle.jce.provider.BouncyCastleProvider";
    private static final String PROVIDER_NAME = "BC";
    public final Object lock = new Object();

    /**
     * The Manager is a Lazy Initialization Singleton pattern.
     */
    public static class LazyHolder {
        public static final BouncyCastleProviderManager INSTANCE = new BouncyCastleProviderManager();
    }

    /**
     * Provides access to the singleton instance of the manager.
     * This method is thread-safe as it relies on lazy initialization with static holder.
     *
     * @return the singleton instance of BouncyCastleProviderManager.
     */
    public static BouncyCastleProviderManager getInstance() {
        return BouncyCastleProviderManager.LazyHolder.INSTANCE;
    }

    /**
     * Checks if the BouncyCastle provider is installed.
     *
     * @return {@code true} if the BouncyCastle provider is installed; {@code false} otherwise.
     */
    public static boolean isBouncyCastleInstalled() {
        Provider provider = Security.getProvider(PROVIDER_NAME);
        if (provider != null) {
            return BOUNCY_CASTLE_PROVIDER.equals(provider.getClass().getName());
        }

        return false;
    }

    public final boolean ensureProviderInstalled() {
        synchronized (lock) {
            if (isBouncyCastleInstalled()) return true;

            return installProvider();
        }
    }

    public final void removeProvider() {
        synchronized (lock) {
            // Check if the provider is installed
            Provider provider = Security.getProvider(PROVIDER_NAME);
            if (provider != null) Security.removeProvider(PROVIDER_NAME); // Remove the BouncyCastle provider
        }
    }

    /**
     * Installs the BouncyCastle provider.
     * If it is already installed, it removes it and then adds a new instance.
     *
     * @return {@code true} if the installation succeeded; {@code false} in case of an error.
     */
    public final boolean installProvider() {
        synchronized (lock) {
            try {
                // Remove any existing BouncyCastle provider
                removeProvider();

                // Add the BouncyCastle provider
                BouncyCastleProvider providerBC = new BouncyCastleProvider();
                Security.addProvider(providerBC);

                return isBouncyCastleInstalled();
            } catch (SecurityException e) {
                Logger.errorForArea(LogArea.SNOWBASE, "BCProviderManager", "Error installing External BouncyCastle provider", e);
                return false;
            }
        }
    }
}
