/*
 * Three-valued session outcome that carries no data of its own.
 */
package com.torrara.argoconnect.session.definition;

public enum SessionResult {
    SUCCESS, ERROR, FAILED
}
