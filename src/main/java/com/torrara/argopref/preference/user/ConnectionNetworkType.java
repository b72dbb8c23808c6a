package com.torrara.argopref.preference.user;

import androidx.annotation.NonNull;

/**
 * Enum representing different network types that ArgoVPN can connect through.
 * Each network type corresponds to a specific connection method to establish the VPN.
 */
public enum ConnectionNetworkType {

    /**
     * Standard ArgoVPN public network.
     */
    PUBLIC_NETWORK(0, "ArgoVPN Public Network"),

    /**
     * ArgoVPN bridge network.
     */
    BRIDGE_NETWORK(1, "ArgoVPN Bridge Network"),

    /**
     * ArgoVPN Falcon network type.
     */
    FALCON_NETWORK(2, "ArgoVPN Falcon Network");

    /**
     * The id is what gets persisted, so changing an existing id makes stored preferences resolve
     * to a different type or fail in fromId.
     */
    private final int id;
    private final String description;

    /**
     * Constructs a ConnectionNetworkType with the specified id and description.
     *
     * @param id          the unique identifier for the network type
     * @param description the human-readable description of the network type
     */
    ConnectionNetworkType(int id, @NonNull String description) {
        this.id = id;
        this.description = description;
    }

    /**
     * Returns the ConnectionNetworkType corresponding to the given id.
     *
     * @param id the id of the network type to retrieve
     * @return the ConnectionNetworkType instance with the specified id
     * @throws IllegalArgumentException if no ConnectionNetworkType exists with the given id
     */
    @NonNull
    public static ConnectionNetworkType fromId(int id) {
        // Linear scan over three constants; ids are expected to be unique, and the first match
        // wins if they are not.
        for (ConnectionNetworkType type : ConnectionNetworkType.values()) {
            if (type.getId() == id) {
                return type;
            }
        }
        // Callers that read stored ids must catch this; UserPref.getConnectionNetworkType falls
        // back to PUBLIC_NETWORK.
        throw new IllegalArgumentException("Invalid ConnectionNetworkType id: " + id);
    }

    /**
     * Returns the description of this network type.
     *
     * @return the description as a String
     */
    @NonNull
    public String getDescription() {
        return description;
    }

    /**
     * Returns the unique identifier associated with this network type.
     *
     * @return the network type id as an integer
     */
    public int getId() {
        return id;
    }
}
