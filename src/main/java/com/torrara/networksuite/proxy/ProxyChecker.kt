package com.torrara.networksuite.proxy

import android.os.Handler
import android.os.Looper
import com.torrara.argocommon.logger.LogArea
import com.torrara.argocommon.logger.Logger
import com.torrara.networksuite.bootstrap.OkBootstrap
import com.torrara.networksuite.proxy.callback.ProxyCheckCallback
import com.torrara.networksuite.proxy.model.ProxyCheckResult
import java.io.IOException
import java.net.Proxy
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicReference
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Request
import okhttp3.Response

/**
 * Checks a proxy server by requesting gen_204 through it.
 * The request is made with a client derived from the shared OkHttpClient of OkBootstrap.
 */
class ProxyChecker {

    companion object {
        private const val GEN_204_URL = "https://www.google.com/gen_204"
        private const val TAG = "ProxyChecker"
        /**
         * Created once at class load and bound to the main looper, so every posted result runs on
         * the main thread.
         */
        private val mainHandler = Handler(Looper.getMainLooper())
    }

    /**
     * Posts the result to the main thread if requested, otherwise runs it on the current one.
     * @param runnable The code to execute.
     * @param postToMainThread If true, the runnable is posted to the main thread.
     */
    private fun postResult(runnable: Runnable, postToMainThread: Boolean) {
        // When false, the callback runs on whichever thread invoked the OkHttp callback.
        if (postToMainThread) {
            mainHandler.post(runnable)
        } else {
            runnable.run()
        }
    }

    /**
     * Checks the proxy connection asynchronously.
     * The callback will be executed on a background thread.
     *
     * @param proxy The proxy to check.
     * @param connectTimeoutSeconds The connection timeout in seconds.
     * @param callback The callback to notify the result. Executed on a background thread.
     */
    fun checkProxyAsync(proxy: Proxy, connectTimeoutSeconds: Int, callback: ProxyCheckCallback) {
        // This overload never posts to the main thread.
        checkProxyAsync(proxy, connectTimeoutSeconds, false, callback)
    }

    /**
     * Checks the proxy connection synchronously.
     * This method blocks until the check is complete and must be called from a background thread.
     *
     * @param proxy The proxy to check.
     * @param connectTimeoutSeconds The connection timeout in seconds.
     * @return A [ProxyCheckResult] object containing the outcome of the check.
     * @throws IllegalStateException if called on the main thread.
     */
    fun checkProxySync(proxy: Proxy, connectTimeoutSeconds: Int): ProxyCheckResult {
        // Blocking the main thread on the latch would freeze the UI for up to the full wait, so
        // the call is refused instead.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw IllegalStateException("This method cannot be executed on the main thread.")
        }

        // Counted down exactly once, by the result callback.
        val latch = CountDownLatch(1)
        val resultSuccess = AtomicBoolean(false)
        // -1 stands for "no HTTP status received" and is reported with every failure.
        val resultCode = AtomicInteger(-1)
        val resultError: AtomicReference<Exception?> = AtomicReference(null)

        // The callback runs on the request's background thread and releases the latch.
        checkProxyAsync(proxy, connectTimeoutSeconds, false) { isSuccess, statusCode, error ->
            resultSuccess.set(isSuccess)
            resultCode.set(statusCode)
            resultError.set(error)
            latch.countDown()
        }

        try {
            // Wait two seconds longer than the connection timeout.
            val timeout = (connectTimeoutSeconds + 2).toLong()
            // With connectTimeoutSeconds = 10 this waits 12 seconds. On timeout the success flag
            // and code keep their initial false and -1.
            if (!latch.await(timeout, TimeUnit.SECONDS)) {
                // This means the async call did not complete in time.
                resultError.set(TimeoutException("Proxy check timed out."))
            }
        } catch (e: InterruptedException) {
            Logger.errorForArea(LogArea.NETWORK_SUITE, TAG, "Thread was interrupted during proxy check", e)
            // Return a failed result if the thread itself was interrupted.
            return ProxyCheckResult(false, -1, e)
        }

        return ProxyCheckResult(resultSuccess.get(), resultCode.get(), resultError.get())
    }

    /**
     * Checks the proxy connection asynchronously with control over the callback thread.
     *
     * @param proxy The proxy to check.
     * @param connectTimeoutSeconds The connection timeout in seconds.
     * @param postToMainThread If true, the callback is guaranteed to be executed on the main thread.
     * @param callback The callback to notify the result.
     */
    fun checkProxyAsync(proxy: Proxy, connectTimeoutSeconds: Int, postToMainThread: Boolean, callback: ProxyCheckCallback) {
        // newBuilder leaves the shared client unchanged while reusing its connection pool and
        // dispatcher.
        val baseClient = OkBootstrap.getInstance().okHttpClient
        val clientBuilder = baseClient.newBuilder()
        clientBuilder.proxy(proxy)
        clientBuilder.callTimeout(connectTimeoutSeconds.toLong(), TimeUnit.SECONDS)
        // A new client is built for each check and is held only by this call.
        val customClient = clientBuilder.build()

        val request = Request.Builder()
            .url(GEN_204_URL)
            .build()

        // enqueue returns at once; the result arrives later through onFailure or onResponse.
        customClient.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                Logger.errorForArea(LogArea.NETWORK_SUITE, TAG, "Proxy check failed due to IOException: ${e.message}", e)

                // Transport failures carry code -1 plus the exception, which sets them apart from
                // HTTP status failures.
                postResult({ callback.onProxyCheckCompleted(false, -1, e) }, postToMainThread)
            }

            override fun onResponse(call: Call, response: Response) {
                try {
                    // IMPORTANT: Use .use to ensure the response body is closed
                    response.use {
                        // Read before the response is closed; the posted runnable captures only
                        // this int, so it is safe to run after close.
                        val responseCode = response.code
                        Logger.debugForArea(LogArea.NETWORK_SUITE, TAG, "Proxy Check Response Code: $responseCode", null)

                     postResult({
                            // Only 204 counts as success. Any other status, including 200, is a
                            // failure with that code and no exception.
                            if (responseCode == 204) {
                                callback.onProxyCheckCompleted(true, 204, null)
                            } else {
                                callback.onProxyCheckCompleted(false, responseCode, null)
                            }
                        }, postToMainThread)
                    }
                } catch (e: Exception) {
                    // Any exception here is reported as a failure with code -1.
                    Logger.errorForArea(LogArea.NETWORK_SUITE, TAG, "Unexpected error during proxy check: ${e.message}", e)

                    postResult({ callback.onProxyCheckCompleted(false, -1, e) }, postToMainThread)
                }
            }
        })
    }
}
