/*
 * Public class with no declared members, holding no state or behavior.
 */
package com.torrara.securityfusion.utility;

public class CharsetCompat {
}
