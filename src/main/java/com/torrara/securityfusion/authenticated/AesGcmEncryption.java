/*
 * Declares a public class that implements AuthenticatedEncryption but defines no members of its
 * own.
 */
package com.torrara.securityfusion.authenticated;

public class AesGcmEncryption implements AuthenticatedEncryption {}
