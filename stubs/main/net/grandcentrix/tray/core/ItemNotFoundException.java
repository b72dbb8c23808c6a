/*
 * Stand-in for net.grandcentrix.tray.core.ItemNotFoundException of the Tray library (net.grandcentrix.tray:tray 0.12),
 * which is not served by any repository. Only what V2Preferences uses: thrown when a key is not stored.
 */
package net.grandcentrix.tray.core;

public class ItemNotFoundException extends Exception {

    public ItemNotFoundException(String message) {
        super(message);
    }
}
