/*
 * Internal failures during setup, such as payload or template creation, process start, core
 * initialization and scheduling, numbered 600 to 612.
 */
package com.torrara.argovpn.model.definition;

import com.torrara.argocommon.definition.AppError;

public enum UnexpectedError implements AppError {
    CLIENT_HELLO_PAYLOAD_CREATION_FAILED(600),
    BRIDGE_TEMPLATE_MISSING(601),
    FALCON_TEMPLATE_NULL_OR_MISSING(602),
    FALCON_TEMPLATE_DESERIALIZATION_FAILED(603),
    ARGO_SESSION_MANAGER_INITIALIZATION_FAILED(604),
    SUBNET_MASK_CALCULATION_FAILED(605),
    FAILED_TO_GET_APPLICATION_PACKAGE_NAME(606),
    TUN2SOCKS_PROCESS_START_FAILED(607),
    CONFIG_TEST_FAILED(608),
    VELVAVEX_CORE_INITIALIZATION_FAILED(609),
    START_ARGO_CORE_OPERATION_FAILED(610),
    SERVER_DISCOVERY_FAILED(611),
    KEEPALIVE_SCHEDULING_FAILED(612);

    /**
     * fromCode scans these constants for codes 600 to 699, so each code must be unique and stay in
     * that range.
     */
    public final int code;

    UnexpectedError(int code) {
        this.code = code;
    }

    @Override
    public int getErrorCode() {
        return code;
    }
}
