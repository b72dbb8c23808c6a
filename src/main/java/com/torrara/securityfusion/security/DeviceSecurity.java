/*
 * Public class with no declared fields, constructors or methods.
 */
package com.torrara.securityfusion.security;

public class DeviceSecurity {
}
