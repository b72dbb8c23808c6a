/*
 * Outcome of checking one DNS provider: not yet checked, running, passed or failed.
 */
package com.torrara.argovpn.model;

public enum AppDnsCheckState {
    UNKNOWN,
    TESTING,
    PASSED,
    FAILED
}
