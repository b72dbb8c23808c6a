package com.torrara.argopref.preference.user;

import androidx.annotation.NonNull;

/**
 * Enum defining the different VPN tunnel modes for app-based traffic routing.
 * This controls which apps' traffic is routed through the VPN tunnel.
 */
public enum TunnelMode {

    /**
     * All apps traffic goes through VPN tunnel.
     */
    TUNNEL_ALL_APPS(0),

    /**
     * Only specific apps traffic goes through VPN tunnel.
     */
    TUNNEL_INCLUDE_APPS(1),

    /**
     * All apps except specific ones go through VPN tunnel.
     */
    TUNNEL_EXCLUDE_APPS(2);

    /**
     * This value is what gets stored, so it must stay stable and unique across releases.
     */
    private final int value;

    /**
     * Constructs a TunnelMode with the specified value.
     *
     * @param value the integer value to associate with this mode
     */
    TunnelMode(int value) {
        this.value = value;
    }

    /**
     * Returns the TunnelMode for the given integer value.
     *
     * @param value the integer representation of the tunnel mode
     * @return the corresponding TunnelMode
     * @throws IllegalArgumentException if no matching mode is found
     */
    @NonNull
    public static TunnelMode fromValue(int value) {
        for (TunnelMode mode : TunnelMode.values()) {
            if (mode.getValue() == value) {
                return mode;
            }
        }
        // UserPref.getTunnelMode catches this and falls back to TUNNEL_ALL_APPS.
        throw new IllegalArgumentException("Invalid TunnelMode value: " + value);
    }

    /**
     * Gets the integer value of this tunnel mode.
     *
     * @return the associated integer value
     */
    public int getValue() {
        return value;
    }
}
