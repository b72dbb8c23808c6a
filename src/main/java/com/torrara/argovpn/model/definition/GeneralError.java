/*
 * General connection, proxy, clock, version and permission failures with codes 100 to 114;
 * AppErrorFactory.fromCode resolves codes 100 to 199 by scanning these constants in order.
 */
package com.torrara.argovpn.model.definition;

import com.torrara.argocommon.definition.AppError;

public enum GeneralError implements AppError {
    NO_SERVER_AVAILABLE(100),
    FAILED_TO_RESOLVE_SERVER_IP(101),
    NO_NETWORK_CONNECTION(102),
    NO_PUBLIC_SERVER_REACHABLE(103),
    INVALID_PROXY_DATA(104),
    PROXY_ADDRESS_RESOLUTION_FAILED(105),
    NO_NETWORK_TO_CHECK_PROXY(106),
    NO_CONFIG_HAS_EVER_FETCHED(107),
    PROXY_SERVER_UNREACHABLE(108),
    PORT_ALLOCATION_FAILED(109),
    DEVICE_TIME_OUT_OF_SYNC(110),
    OUTDATED_CLIENT_VERSION(111),
    DOH_CONNECTION_FAILED(112),
    VPN_CONNECTION_REQUEST_DECLINED(113),
    ACTION_RESTRICTED_WHILE_VPN_CONNECTED(114);

    /**
     * A duplicate code would make fromCode always return the earlier constant, and an unused code
     * in range makes it throw IllegalArgumentException.
     */
    public final int code;

    GeneralError(int code) {
        this.code = code;
    }

    @Override
    public int getErrorCode() {
        return code;
    }
}
