/*
 * Package-private class with no members, visible only inside the baseline package.
 */
package com.torrara.snowbase.baseline;

class DefaultConnectionValues {
}
