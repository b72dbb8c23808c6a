/*
 * Public class declaring no members, so it carries no state.
 */
package com.torrara.securityfusion.messagedigest;

public class MessageDigest {
}
