/*
 * Adapter for OkHttp WebSocket events whose methods all do nothing, so a subclass overrides only
 * the events it needs; text and binary frames arrive through separate onMessage overloads.
 */
package com.torrara.networksuite.client.callback;

import okhttp3.Response;
import okhttp3.WebSocket;

import okio.ByteString;

public abstract class WebSocketCallback {
    public void onOpen(WebSocket webSocket, Response response) {
    }

    public void onMessage(WebSocket webSocket, String text) {
    }

    public void onMessage(WebSocket webSocket, ByteString bytes) {
    }

    public void onClosing(WebSocket webSocket, int code, String reason) {
    }

    public void onClosed(WebSocket webSocket, int code, String reason) {
    }

    public void onFailure(WebSocket webSocket, Throwable t, Response response) {
    }
}
