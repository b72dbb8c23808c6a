package com.torrara.snowbase;

/**
 * The {@code R} class is a container for resource identifiers in the {@code snowbase} library.
 *
 */
public final class R {
}
