/*
 * Declares an empty public class that has no members of its own.
 */
package com.torrara.argovpn.utility;

public class BroadcastManager {
}
