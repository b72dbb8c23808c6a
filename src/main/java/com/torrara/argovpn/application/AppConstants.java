package com.torrara.argovpn.application;

/**
 * A central class for application-wide constants.
 */
public final class AppConstants {
}
