/*
 * Declares a public class with no fields or methods.
 */
package com.torrara.argovpn.utility;

public class LocaleUtils {

}
