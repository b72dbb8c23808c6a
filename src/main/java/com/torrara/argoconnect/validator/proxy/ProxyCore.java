/*
 * Declares an empty interface; it has no methods, so implementing it requires nothing.
 */
package com.torrara.argoconnect.validator.proxy;

public interface ProxyCore {
}
