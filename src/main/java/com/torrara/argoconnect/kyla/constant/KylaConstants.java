/*
 * Final class with no members beyond its implicit default constructor.
 */
package com.torrara.argoconnect.kyla.constant;

public final class KylaConstants {
}
