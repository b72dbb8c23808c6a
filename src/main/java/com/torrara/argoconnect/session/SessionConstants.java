/*
 * Declares an empty package-private class with no members.
 */
package com.torrara.argoconnect.session;

final class SessionConstants {
}
