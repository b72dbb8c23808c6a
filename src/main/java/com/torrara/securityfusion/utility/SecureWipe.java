/*
 * Public class that declares no fields, constructors or methods.
 */
package com.torrara.securityfusion.utility;

public class SecureWipe {
}
