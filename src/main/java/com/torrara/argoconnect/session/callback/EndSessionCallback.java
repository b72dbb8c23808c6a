/*
 * Declares no methods, so this interface carries no behaviour and requires nothing of
 * implementers.
 */
package com.torrara.argoconnect.session.callback;

public interface EndSessionCallback {
}
