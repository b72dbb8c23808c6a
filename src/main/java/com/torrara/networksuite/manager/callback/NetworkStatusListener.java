/*
 * Receives network events; every method has an empty default, so implementers override only the
 * events they need.
 */
package com.torrara.networksuite.manager.callback;

import android.net.NetworkCapabilities;

public interface NetworkStatusListener {

  default void onCapabilitiesChanged(NetworkCapabilities capabilities) {}

  default void onNetworkConnected() {}

  default void onNetworkDisconnected() {}

}
