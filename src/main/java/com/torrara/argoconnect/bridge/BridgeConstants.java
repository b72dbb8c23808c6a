/*
 * Package-private class with no members declared.
 */
package com.torrara.argoconnect.bridge;

class BridgeConstants {
}
