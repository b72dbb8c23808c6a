/*
 * Declares an empty interface, so AesGcmEncryption implements it without having to provide any
 * method.
 */
package com.torrara.securityfusion.authenticated;

public interface AuthenticatedEncryption {}
