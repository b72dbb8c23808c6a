/*
 * Reports a connection attempt's outcome: success, or failure with its exception.
 */
package com.torrara.networksuite.client.callback;

public interface WebSocketConnectionCallback {
    void onConnectionSuccess();
    void onConnectionFailure(Exception e);
}
