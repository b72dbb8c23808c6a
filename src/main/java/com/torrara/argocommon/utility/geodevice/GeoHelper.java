/*
 * Package-private class with no members declared.
 */
package com.torrara.argocommon.utility.geodevice;

class GeoHelper {
}
