/*
 * Enumerates the two anycast routing choices. Each has a fixed integer id and a readable label,
 * and fromId and isValid find a constant from a stored id by scanning values() in order.
 */
package com.torrara.argocommon.model.kyla;

public enum AnycastRoutingMethod {
    RESOLVE_VIA_APP_DNS(0, "Resolve via App DNS"),
    USE_CUSTOM_ANYCAST_IP(1, "Use Custom Anycast IP");

    private final int id;
    private final String description;

    AnycastRoutingMethod(int id, String description) {
        this.id = id;
        this.description = description;
    }

    public static AnycastRoutingMethod fromId(int id) {
        for (AnycastRoutingMethod method : values()) {
            if (method.id == id) {
                return method;
            }
        }

        // Unknown ids throw here, so callers holding an id that may not match either constant
        // should call isValid first.
        throw new IllegalArgumentException("Invalid AnycastRoutingMethod id: " + id);
    }

    public static boolean isValid(int id) {
        for (AnycastRoutingMethod method : values()) {
            if (method.id == id) {
                return true;
            }
        }

        return false;
    }

    public String getDescription() {
        return description;
    }

    public int getId() {
        return id;
    }
}
