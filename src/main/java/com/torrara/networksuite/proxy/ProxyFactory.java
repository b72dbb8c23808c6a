/*
 * Builds java.net.Proxy instances of SOCKS or HTTP type for a host and port, with both public
 * methods delegating to one helper.
 */
package com.torrara.networksuite.proxy;

import java.net.InetSocketAddress;
import java.net.Proxy;

public class ProxyFactory {

    public static Proxy getSocksProxy(String proxyAddr, int proxyPort) {
        return getProxy(Proxy.Type.SOCKS, proxyAddr, proxyPort);
    }

    public static Proxy getHttpProxy(String proxyAddr, int proxyPort) {
        return getProxy(Proxy.Type.HTTP, proxyAddr, proxyPort);
    }

    private static Proxy getProxy(Proxy.Type type, String proxyAddr, int proxyPort) {
        // InetSocketAddress tries to resolve the hostname here, and a port outside 0-65535 throws
        // IllegalArgumentException.
        InetSocketAddress proxySocketAddress = new InetSocketAddress(proxyAddr, proxyPort);
        return new Proxy(type, proxySocketAddress);
    }

}
