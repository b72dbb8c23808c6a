/*
 * Holds one process-wide reference to the system ConnectivityManager, fetched through the shared
 * application context on first use of getInstance.
 */
package com.torrara.networksuite.manager;

import android.content.Context;
import android.net.ConnectivityManager;

import com.torrara.argocommon.context.ContextProvider;

public class ConnectivityManagerWrapper {

  private static final String TAG = "ConnectivityManagerWrapper";

  private final ConnectivityManager connectivityManager;

  /**
   * The JVM initializes this holder, and so runs the constructor, only when getInstance first
   * reads INSTANCE, which makes creation thread-safe without locking.
   */
  private static class LazyHolder {
    static final ConnectivityManagerWrapper INSTANCE = new ConnectivityManagerWrapper();
  }

  public static ConnectivityManagerWrapper getInstance() {
    return LazyHolder.INSTANCE;
  }

  private ConnectivityManagerWrapper() {
    Context context = ContextProvider.getContext();
    connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
  }

  public ConnectivityManager getConnectivityManager() {
    return connectivityManager;
  }

}
