/*
 * Unchecked exception with only a message, thrown by ContextProvider when no Context is set.
 */
package com.torrara.argocommon.context.exception;

public class NullContextException extends RuntimeException {
    public NullContextException(String message) {
        super(message);
    }
}
