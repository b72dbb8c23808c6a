/*
 * Package-private final class whose only member is an empty constructor.
 */
package com.torrara.securityfusion.messagedigest;

final class DigestConstants {
    DigestConstants() {
    }
}
