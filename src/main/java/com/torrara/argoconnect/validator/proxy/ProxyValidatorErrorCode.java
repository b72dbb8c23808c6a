package com.torrara.argoconnect.validator.proxy;

/**
 * @desc Defines error codes used by the Proxy Validator module.
 *
 *
 */
public final class ProxyValidatorErrorCode {

}
