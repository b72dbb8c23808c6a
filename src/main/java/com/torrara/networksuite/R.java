package com.torrara.networksuite;

/**
 * Placeholder resource class; this library ships no resources.
 */
@SuppressWarnings("unused")
public final class R {

    private R () {
        // Prevent instantiation
    }

}
