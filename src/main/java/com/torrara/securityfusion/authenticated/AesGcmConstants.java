/*
 * Declares a package-private final class with no members, usable only inside this package.
 */
package com.torrara.securityfusion.authenticated;

final class AesGcmConstants {}
