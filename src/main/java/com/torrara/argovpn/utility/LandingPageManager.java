/*
 * Declares a public class whose only member is an empty nested static class, LazyHolder.
 */
package com.torrara.argovpn.utility;

public class LandingPageManager {
    public static class LazyHolder {
    }
}
