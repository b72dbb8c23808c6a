/*
 * States a connection can report, from setup and proxy, bridge or server checks to connected, kill
 * switch and error.
 */
package com.torrara.argovpn.model;

public enum ConnectionState {
    IDLE,
    PREPARING,
    DISCONNECTED,
    DISCONNECTING,
    CONNECTING,
    CHECKING_PROXY,
    FINDING_SERVER,
    CHECKING_BRIDGE_SERVER,
    CHECKING_FALCON_SERVER,
    AUTHENTICATING,
    ESTABLISHING,
    CONNECTED,
    KILL_SWITCH_ACTIVATED,
    ERROR
}
