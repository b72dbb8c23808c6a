/*
 * Names the areas whose non-error logs LoggerConfig enables one by one.
 */
package com.torrara.argocommon.logger;

public enum LogArea {
    ARGO_PREF,
    NETWORK_SUITE,
    ANY_GUIDE,
    TCP_RESOLVER,
    DNS_RESOLVERS,
    HTTP_INTERCEPTOR,
    SNOWBASE,
    SECURITY_FUSION,
    ARGO_CONNECT,
    ARGO_SHARED_LIB
}
