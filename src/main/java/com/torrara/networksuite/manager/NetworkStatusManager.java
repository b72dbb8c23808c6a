/*
 * Tracks whether any internet-capable network is available and fans changes out to registered
 * listeners. Registering the first listener registers a system network callback, and removing the
 * last one unregisters it and resets the state. The callback adds and removes networks in a shared
 * set. updateConnectivityState turns transitions between an empty and a non-empty set into
 * connected or disconnected events, so listeners hear about edges rather than every network
 * change. Capability updates are forwarded only for networks the callback has already reported as
 * available.
 */
package com.torrara.networksuite.manager;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;

import androidx.annotation.NonNull;

import com.torrara.networksuite.manager.callback.NetworkStatusListener;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class NetworkStatusManager {

    private static final String TAG = "NetworkStatusManager";

    /**
     * The copy-on-write set lets the notify loops iterate while listeners are added or removed
     * from other threads, and it ignores duplicate registrations.
     */
    private final Set<NetworkStatusListener> listeners = new CopyOnWriteArraySet<>();
    /**
     * Networks currently reported available; onAvailable, onLost and unregister modify it while
     * holding its own monitor.
     */
    private final Set<Network> activeNetworks = new HashSet<>();

    /**
     * The last computed state, compared with the new one so that only transitions produce
     * notifications.
     */
    private boolean isConnected = false;

    private NetworkCallbackImpl networkCallback;

    private void notifyNetworkCapabilitiesChanged(NetworkCapabilities networkCapabilities) {
        for (NetworkStatusListener listener : listeners) {
            listener.onCapabilitiesChanged(networkCapabilities);
        }
    }

    private void notifyNetworkConnected() {
        for (NetworkStatusListener listener : listeners) {
            listener.onNetworkConnected();
        }
    }

    private void notifyNetworkDisconnected() {
        for (NetworkStatusListener listener : listeners) {
            listener.onNetworkDisconnected();
        }
    }

    /**
     * onAvailable and onLost update the set and recompute state under the set's lock, so each
     * change and the emptiness check that follows happen together.
     */
    private class NetworkCallbackImpl extends ConnectivityManager.NetworkCallback {

        @Override
        public void onAvailable(@NonNull Network network) {
            synchronized (activeNetworks) {
                activeNetworks.add(network);
                updateConnectivityState();
            }
        }

        @Override
        public void onCapabilitiesChanged(@NonNull Network network, @NonNull NetworkCapabilities networkCapabilities) {
            // Updates for networks not seen through onAvailable, or lacking internet capability,
            // are dropped.
            if (activeNetworks.contains(network) && networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
                notifyNetworkCapabilitiesChanged(networkCapabilities);
            }
        }

        @Override
        public void onLost(@NonNull Network network) {
            synchronized (activeNetworks) {
                activeNetworks.remove(network);
                updateConnectivityState();
            }
        }

    }

    private void registerNetworkCallback() {
        networkCallback = new NetworkCallbackImpl();
        ConnectivityManager connectivityManager = ConnectivityManagerWrapper.getInstance().getConnectivityManager();
        // The request asks only for internet-capable networks, so onAvailable and onLost fire just
        // for those.
        connectivityManager.registerNetworkCallback(
            new NetworkRequest.Builder()
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .build(),
            networkCallback
        );
    }

    private void unregisterNetworkCallback() {
        if (networkCallback != null) {
            ConnectivityManager connectivityManager = ConnectivityManagerWrapper.getInstance().getConnectivityManager();
            connectivityManager.unregisterNetworkCallback(networkCallback);

            // Clearing the reference lets the next first listener register a fresh callback.
            networkCallback = null;

            // State is reset without notifying anyone, since this runs only once no listeners
            // remain.
            synchronized (activeNetworks) {
                activeNetworks.clear();
                isConnected = false;
            }
        }
    }

    private void updateConnectivityState() {
        boolean wasConnected = isConnected;
        // With two networks active, losing one leaves the set non-empty and sends nothing; losing
        // the second flips the state and sends a disconnect.
        isConnected = !activeNetworks.isEmpty();

        if (wasConnected != isConnected) {
            if (isConnected) {
                notifyNetworkConnected();
            }
            else {
                notifyNetworkDisconnected();
            }
        }
    }

    public void registerListener(NetworkStatusListener listener) {
        boolean added = listeners.add(listener);
        // Only the step from zero to one listener registers the callback; a duplicate add returns
        // false and does nothing.
        if (added && listeners.size() == 1) {
            registerNetworkCallback();
        }
    }

    public void unregisterListener(NetworkStatusListener listener) {
        listeners.remove(listener);
        // This runs on every removal that leaves the set empty; the null check in
        // unregisterNetworkCallback makes repeated calls return without action.
        if (listeners.isEmpty()) {
            unregisterNetworkCallback();
        }
    }
}
