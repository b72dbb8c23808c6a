/*
 * Declares no members, so this class holds no constants or behaviour.
 */
package com.torrara.argoconnect.utility;

public class ConnectionConstants {
}
