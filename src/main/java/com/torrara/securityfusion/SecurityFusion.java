/*
 * Declares an empty public class with no fields or methods.
 */
package com.torrara.securityfusion;

public class SecurityFusion {}
