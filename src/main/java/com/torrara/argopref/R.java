package com.torrara.argopref;

/**
 * A final class that holds the resource identifiers for this module.
 */
public final class R {
    /**
     * A private constructor to prevent any instantiation, enforcing its static-only nature.
     */
    private R() {}
}
