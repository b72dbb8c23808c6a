package com.torrara.argovpn.model.settings;

/**
 * Declares no methods, so implementing it adds no behaviour on its own.
 */
public interface SavableSetting {
    /**
    * Marker interface to indicate that this setting's state
    can be saved.
    */
}
