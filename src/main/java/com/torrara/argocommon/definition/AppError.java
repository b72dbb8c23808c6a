/*
 * Contract for error types that report an integer error code.
 */
package com.torrara.argocommon.definition;

public interface AppError {
    int getErrorCode();
}
