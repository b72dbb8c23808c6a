/*
 * Declares a public class in the authenticated package that has no fields or methods.
 */
package com.torrara.securityfusion.authenticated;

public class AesKeyGenerator {}
