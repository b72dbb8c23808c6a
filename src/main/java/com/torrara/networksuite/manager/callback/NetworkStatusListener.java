package com.torrara.networksuite.manager.callback;

import android.net.NetworkCapabilities;

/**
 * Connect and disconnect calls fire on overall state changes, not once per network.
 */
public interface NetworkStatusListener {

  void onCapabilitiesChanged(NetworkCapabilities capabilities);

  void onNetworkConnected();

  void onNetworkDisconnected();

}
