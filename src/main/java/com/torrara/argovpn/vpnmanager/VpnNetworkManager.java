package com.torrara.argovpn.vpnmanager;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;

import com.torrara.argocommon.logger.Logger;
import com.torrara.argovpn.service.ArgoVpnService;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Follows the device's internet network (not a VPN) while the tunnel is up and hands it to the
 * VPN service as its underlying network, so the system sees the VPN's real transport.
 */
public final class VpnNetworkManager {

    private static final String TAG = "VpnNetworkManager";

    public final ArgoVpnService service;
    public final AtomicBoolean registered = new AtomicBoolean(false);
    public final NetworkRequest networkRequest = new NetworkRequest.Builder()
            .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            .addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_VPN)
            .build();

    public final ConnectivityManager.NetworkCallback networkCallback = new ConnectivityManager.NetworkCallback() {
        @Override
        public void onAvailable(Network network) {
            Logger.verbose(TAG, "Underlying network available: " + network, null);
            service.setUnderlyingNetworks(new Network[]{network});
        }

        @Override
        public void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
            service.setUnderlyingNetworks(new Network[]{network});
        }

        @Override
        public void onLost(Network network) {
            Logger.verbose(TAG, "Underlying network lost: " + network, null);
            service.setUnderlyingNetworks(null);
        }
    };

    public VpnNetworkManager(ArgoVpnService service) {
        this.service = service;
    }

    public void registerNetworkCallback() {
        if (!registered.compareAndSet(false, true)) return;
        try {
            ConnectivityManager manager = (ConnectivityManager) service.getSystemService(Context.CONNECTIVITY_SERVICE);
            manager.requestNetwork(networkRequest, networkCallback);
        } catch (Exception e) {
            registered.set(false);
            Logger.error(TAG, "Failed to register the network callback", e);
        }
    }

    public void unregisterNetworkCallback() {
        if (!registered.compareAndSet(true, false)) return;
        try {
            ConnectivityManager manager = (ConnectivityManager) service.getSystemService(Context.CONNECTIVITY_SERVICE);
            manager.unregisterNetworkCallback(networkCallback);
        } catch (Exception e) {
            Logger.error(TAG, "Failed to unregister the network callback", e);
        }
    }
}
