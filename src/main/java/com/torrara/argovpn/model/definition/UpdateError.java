/*
 * Single update failure whose code is fixed at 500 by getErrorCode rather than passed to a
 * constructor.
 */
package com.torrara.argovpn.model.definition;

import com.torrara.argocommon.definition.AppError;

public enum UpdateError implements AppError {
    UPDATE_FAILED;

    @Override
    public int getErrorCode() {
        return 500;
    }
}
