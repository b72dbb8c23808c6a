package com.torrara.argoconnect.validator.proxy;

/**
 * @desc Interface to define a callback for the result of a proxy validation.
 *
 *
 */

public interface ProxyValidationCallback{
    /**
     * On success responseCode is the checker's code and exception is null. Failures carry either
     * the checker's code or a negative code set by ProxyValidator.
     */
    void onProxyCheckCompleted(boolean isSuccess, int responseCode, Exception exception);
}
