package com.torrara.argoconnect.validator.proxy;

import androidx.annotation.NonNull;

import com.torrara.argocommon.logger.Logger;
import com.torrara.argocommon.model.proxy.ProxyInfo;
import com.torrara.networksuite.proxy.ProxyChecker;
import com.torrara.networksuite.proxy.ProxyFactory;
import com.torrara.networksuite.proxy.model.ProxyCheckResult;

import java.net.Proxy;
import java.net.UnknownHostException;
import java.util.Locale;

/**
 * @desc Validates a proxy server by starting it through the proxy core and checking its connectivity.
 *
 * <p>This class provides functionality to validate proxy server configurations by checking
 * their connectivity and proper operation before they are used by other components.
 * It includes error handling, timeout management, and process control.</p>
 *
 * <p><strong>Note</strong>: This class operates synchronously and should never be executed on the main thread.
 * The call should be wrapped in a background thread, e.g., inside {@code new Thread(...)} or an {@code ExecutorService}.</p>
 *
 *
 * @see ArgoProxyCore, ProxyValidationCallback, ProxyValidationConfig, ProxyChecker
 */
public final class ProxyValidator {
    /**
     * Tag passed to every Logger call in this class.
     */
    private static final String TAG = "ProxyValidator";


    /**
     * Validates the proxy profile, starts the proxy, and checks if it's operational.
     *
     * <p>This method performs multiple validation attempts with exponential backoff between retries.
     * It handles various error conditions and provides detailed feedback through the callback.</p>
     *
     * @param proxyInfo The proxy profile to validate contains all necessary configuration details
     * @param config    The configuration for proxy validation the proxy validation configuration containing
     *                  proxy core, timeout settings, and retry parameters
     * @param callback  The callback to notify about the result of the validation notified when validation completes with success or failure status
     *
     */
    public static void validateProxy(@NonNull ProxyInfo proxyInfo, @NonNull ProxyValidationConfig config, @NonNull ProxyValidationCallback callback){
        // Runs on the calling thread and blocks through every attempt and backoff sleep.
        Logger.verbose(TAG, String.format(Locale.US, "Starting proxy validation with maxRetries=%d, timeout=%d, autoStop=%b", config.maxRetries, config.testTimeout, config.autoStopProxyCore), null);
        try{
            // If startProxy or the checks throw, the exception ends up in one of the catches below
            // and maps to a negative code.
            runValidation(proxyInfo, config, callback);
        }catch (UnknownHostException e){
            Logger.error(TAG, "Failed to resolve host during proxy validation", e);
            // -2: host could not be resolved
            callback.onProxyCheckCompleted(false, -2, e);
        }catch (Exception e){
            Logger.error(TAG, "Unexpected error during proxy validation", e);
            // -4: unexpected error
            callback.onProxyCheckCompleted(false, -4, e);
        }finally {
            // Runs on success, on failure and on exceptions alike, so an auto-stop core is stopped
            // on every path.
            if (config.autoStopProxyCore) {
                Logger.verbose(TAG, "Performing auto stop proxy core...", null);
                config.proxyCore.stopProxy();
            }
        }
    }

    /**
     * Runs the proxy validation process with retry logic.
     *
     * <p>This method attempts to validate the proxy multiple times with increasing delays
     * between retries. It tracks the results of each attempt and notifies the callback
     * with the final validation result.</p>
     *
     * <p>The method will:
     * <ol>
     *   <li>Start the proxy core with the provided configuration
     *   <li>Attempt validation up to maxRetries times
     *   <li>Apply exponential backoff between retry attempts
     *   <li>Notify the callback with the final result
     * </ol>
     *
     * <p><strong>Breaking Point:</strong> The method stops retrying when any of these conditions are met:
     * <ul>
     *   <li>A successful validation response is received
     *   <li>The maximum number of retries is reached
     *   <li>An error occurs during the last validation attempt
     * </ul>
     *
     * @param proxyInfo The proxy profile to validate contains all necessary configuration details
     * @param config    The configuration for proxy validation the proxy validation configuration containing
     *                  proxy core, timeout settings, and retry parameters
     * @param callback  The callback to notify about the result of the validation notified when validation completes with success or failure status
     */
    public static void runValidation(@NonNull ProxyInfo proxyInfo, @NonNull ProxyValidationConfig config, @NonNull ProxyValidationCallback callback) throws UnknownHostException {
        // Started once, before the loop, and not restarted between attempts. An exception here
        // skips every attempt.
        config.proxyCore.startProxy(proxyInfo);
        Proxy proxy = ProxyFactory.getHttpProxy(config.localInterface, config.proxyPort);
        ProxyChecker proxyChecker = new ProxyChecker();
        // Collects the outcome across attempts; the chain after the loop decides which field wins.
        ValidationResult result = new ValidationResult();
        for (int i = 0; i < config.maxRetries; i++) {
            try{
                ProxyCheckResult checkerResult = attemptProxyCheck(proxyChecker, proxy, config, i);
                if (checkerResult.isSuccess()){
                    Logger.verbose(TAG, "Proxy connection was successful.", null);
                    result.successResult = checkerResult;
                    break;
                }
                result.lastFailure = checkerResult;
                // No sleep after the final attempt, so the callback fires without a trailing
                // delay.
                if (i < config.maxRetries - 1)
                    applyRetryDelay(i);
            }catch (InterruptedException e) {
                Logger.warn(TAG, "Sleep interrupted during retry, stopping the process", e);
                Thread.currentThread().interrupt();
                break;
            }catch (Exception e) {
                Logger.error(TAG, String.format(Locale.US,"Error during proxy validation attempt #%d", i + 1), e);
                // The last exception replaces an earlier plain failure, so the callback reports
                // -3, not the earlier response code.
                if (i == config.maxRetries - 1) {
                    result.lastException = e;
                    break;
                }
            }
        }
        // Checked in priority order: success, then last exception, then last failure. The last
        // fallback is reached only when no attempt ran at all.
        if (result.successResult != null)
            callback.onProxyCheckCompleted(true, result.successResult.getResponseCode(), null);
        else if (result.lastException != null)
            // -3: the last attempt ended with an error
            callback.onProxyCheckCompleted(false, -3, result.lastException);
        else if (result.lastFailure != null)
            callback.onProxyCheckCompleted(false, result.lastFailure.getResponseCode(), result.lastFailure.getException());
        else
            // -6: no result was recorded
            callback.onProxyCheckCompleted(false, -6, new IllegalStateException("Unexpected error: No validation result available"));
    }

    /**
     * Executes a single proxy validation attempt.
     *
     * <p>This method tests the given proxy using the {@link ProxyChecker}.
     * It applies the configured timeout and returns the result of the validation attempt.
     * The method includes logging for debugging and monitoring purposes.</p>
     *
     * <p>The method performs these steps:
     * <ol>
     *   <li>Executes the validation check with the specified timeout
     *   <li>Logs the result if unsuccessful
     * </ol>
     *
     * @param proxyChecker The checker client used to test the proxy
     * @param proxy        The created proxy connection to be tested
     * @param config       The configuration for proxy validation the proxy validation configuration containing
     *                     timeout settings and other parameters
     * @param attempt      The current attempt number used for logging the zero-based index of the current attempt
     * @return The result of the proxy check containing success status and response code
     */
    public static ProxyCheckResult attemptProxyCheck(@NonNull ProxyChecker proxyChecker, @NonNull Proxy proxy, @NonNull ProxyValidationConfig config, int attempt) {
        Logger.verbose(TAG, String.format(Locale.US, "Attempting proxy validation (attempt %d/%d)", attempt + 1, config.maxRetries), null);
        // Blocks for up to testTimeout, as passed through to the checker.
        ProxyCheckResult result = proxyChecker.checkProxySync(proxy, config.testTimeout);
        if (!result.isSuccess())
            Logger.warn(TAG, String.format(Locale.US, "Proxy check failed (attempt %d/%d), ResponseCode: %d", attempt + 1, config.maxRetries, result.getResponseCode()), null);
        return result;
    }

    /**
     * Applies an exponential backoff delay between retry attempts.
     *
     * <p>The delay increases exponentially with each retry, but is capped at a maximum of 10 seconds.</p>
     *
     * <p>The backoff formula is: 2^attempt * 1000ms, capped at 10000ms (10 seconds).</p>
     *
     * @param attempt The current attempt number the zero-based index of the current attempt
     * @throws InterruptedException If the thread is interrupted during sleep
     */
    public static void applyRetryDelay(int attempt) throws InterruptedException {
        // Backoff per zero-based attempt: 0 gives 1000ms, 1 gives 2000ms, 2 gives 4000ms, 3 gives
        // 8000ms, and 4 or more is capped at 10000ms. With five retries the cap is never reached.
        int delay = Math.min(1000 * (1 << attempt), 10000);
        Logger.verbose(TAG, String.format(Locale.US, "Applying retry delay of %dms", delay), null);
        Thread.sleep(delay);
    }

    /**
     * Internal class to hold validation results during the retry process.
     *
     * <p>This class is used to track the success result, last failure result,
     * and last exception that occurred during the validation attempts.</p>
     */
    public static class ValidationResult {
        /**
         * Set only when an attempt succeeds, which also ends the loop.
         */
        public ProxyCheckResult successResult;
        /**
         * Overwritten on each failed attempt, so only the latest failure is kept.
         */
        public ProxyCheckResult lastFailure;
        public Exception lastException;
    }
}
