/*
 * Lists the supported proxy kinds with ids starting at 1 and display labels; fromId maps a stored
 * id back by linear scan and throws IllegalArgumentException for any other value, such as 0.
 */
package com.torrara.argocommon.model.proxy;

public enum ProxyType {
    PROXY_SOCKS(1, "SOCKS Proxy"),
    PROXY_HTTP(2, "HTTP Proxy"),
    PROXY_SHADOWSOCKS(3, "Shadowsocks Proxy");

    private final int id;
    private final String description;

    ProxyType(int id, String description) {
        this.id = id;
        this.description = description;
    }

    public static ProxyType fromId(int id) {
        for (ProxyType method : values()) {
            if (method.getId() == id) {
                return method;
            }
        }

        throw new IllegalArgumentException("Invalid ProxyType id: " + id);
    }

    public String getDescription() {
        return description;
    }

    public int getId() {
        return id;
    }
}
