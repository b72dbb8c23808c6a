/*
 * Receives a proxy check outcome: a success flag, a response code and an optional exception.
 */
package com.torrara.networksuite.proxy.callback;

import androidx.annotation.Nullable;

public interface ProxyCheckCallback {

    void onProxyCheckCompleted(boolean isSuccess, int responseCode, @Nullable Exception ex);

}
