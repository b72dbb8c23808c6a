/*
 * Wraps an OkHttpClient derived from the shared bootstrap client and tracks its in-flight HTTP
 * calls and WebSockets by random UUID ids, so callers can cancel them later. Setters change a
 * builder until build() turns it into the client once. Every request method calls build() first,
 * so setters that run after the first request have no effect. HTTP requests run asynchronously
 * through OkHttp's enqueue and report to an HttpResponseCallback, and the blocking variant waits
 * on a latch for that same callback. Connection checks reuse the WebSocket path and close the
 * socket as soon as it opens or fails.
 */
package com.torrara.networksuite.client

import android.os.Looper
import com.torrara.argocommon.logger.LogArea
import com.torrara.argocommon.logger.Logger
import com.torrara.argopref.preference.dns.AppDnsProvider
import com.torrara.networksuite.bootstrap.OkBootstrap
import com.torrara.networksuite.client.analysis.WebFailureAnalyzer
import com.torrara.networksuite.client.callback.HttpResponseCallback
import com.torrara.networksuite.client.callback.WebSocketCallback
import com.torrara.networksuite.client.callback.WebSocketConnectionCallback
import com.torrara.networksuite.client.model.WebResponseResult
import com.torrara.networksuite.client.util.WebHeaders
import com.torrara.networksuite.dns.helper.DnsHelper
import com.torrara.securityfusion.utility.RandomUtils
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Dispatcher
import okhttp3.Dns
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okio.ByteString
import java.io.IOException
import java.net.Proxy
import java.security.SecureRandom
import java.util.Locale
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference

/**
 * Advanced OkHttp client for Kotlin:
 * - Supports custom timeouts
 * - Custom DNS and proxy
 * - WebSocket
 * - Async and Sync HTTP requests
 * - Request cancellation (Cancel/cancelAll)
 * - Dispatcher customization
 * - Integration with FailureReason
 */
class WebClient private constructor() {

    /**
     * Stays null until build() or fromDefault() assigns it; volatile so the unlocked null check in
     * build() sees a client built on another thread.
     */
    @Volatile
    private var client: OkHttpClient? = null
    /**
     * Starts from the bootstrap client's settings, such as its connection specs and any logging
     * interceptor, and collects every setter below until build().
     */
    private val builder: OkHttpClient.Builder = OkBootstrap.getInstance().newBuilder()
    /**
     * Maps each id returned to callers to its Call or WebSocket; entries leave when the work
     * finishes, fails or is canceled, so the map holds only pending work.
     */
    private val callMap = ConcurrentHashMap<String, Any>()
    /**
     * Records whether a resolver was set before, only so that a second setDns call can warn.
     */
    private val dnsSet = AtomicBoolean(false)

    // region DSL
    fun setConnectTimeout(timeout: Long, unit: TimeUnit): WebClient {
        // Like the other setters, this only changes the builder and returns this for chaining; it
        // is ignored once build() has created the client.
        builder.connectTimeout(timeout, unit)
        return this
    }

    fun setReadTimeout(timeout: Long, unit: TimeUnit): WebClient {
        builder.readTimeout(timeout, unit)
        return this
    }

    fun setWriteTimeout(timeout: Long, unit: TimeUnit): WebClient {
        builder.writeTimeout(timeout, unit)
        return this
    }

    fun setCallTimeout(timeout: Long, unit: TimeUnit): WebClient {
        builder.callTimeout(timeout, unit)
        return this
    }

    fun setDispatcher(dispatcher: Dispatcher): WebClient {
        builder.dispatcher(dispatcher)
        return this
    }

    fun setDispatcher(maxRequests: Int, maxRequestsPerHost: Int): WebClient {
        // A new Dispatcher with these limits means calls from this client no longer share the
        // bootstrap client's dispatcher.
        val dispatcher = Dispatcher()
        dispatcher.maxRequests = maxRequests
        dispatcher.maxRequestsPerHost = maxRequestsPerHost
        return setDispatcher(dispatcher)
    }

    @Synchronized
    fun setDns(dns: Dns): WebClient {
        // getAndSet inside the synchronized method lets exactly one caller see false; later calls
        // still replace the resolver but log a warning first.
        val previousValue: Boolean = dnsSet.getAndSet(true);
        if (previousValue)
            Logger.warnForArea(LogArea.NETWORK_SUITE, TAG, "WARNING! DNS has already been set. Are you SURE???", null)
        builder.dns(dns);
        return this;
    }

    fun setProxy(proxy: Proxy?): WebClient {
        builder.proxy(proxy)
        return this
    }

    /**
     * Each of these helpers gets a Dns from DnsHelper and goes through setDns, so they all count
     * toward the same warning.
     */
    fun useProviderDns(dnsProvider: AppDnsProvider): WebClient = setDns(
        DnsHelper.getInstance().getDnsResolver(dnsProvider)
    )
    fun useSystemDns() = useProviderDns(AppDnsProvider.SYSTEM_RESOLVER)

    fun useInternalResolver(): WebClient = setDns(
        DnsHelper.getInstance().argoInternalDnsResolver
    )

    fun useAnyGuideResolver(): WebClient = setDns(
        DnsHelper.getInstance().anyGuideDnsResolver
    )

    fun useDefaultAppDns(): WebClient = setDns(
        DnsHelper.getInstance().dnsResolver
    )

    /**
     * Double-checked locking: the outer check skips the lock once built, and the inner one stops
     * two threads from both building. After fromDefault() the client already exists, so the
     * builder is never used.
     */
    fun build(): WebClient {
        if (client == null) {
            synchronized(this) {
                if (client == null) {
                    client = builder.build()
                }
            }
        }
        return this
    }
    // endregion

    // region Http Request
    fun fetchHttpDataAsync(url: String, callback: HttpResponseCallback?): String {
        return fetchHttpDataAsync(url, null, callback)
    }

    fun fetchHttpDataAsync(url: String, headers: WebHeaders?, callback: HttpResponseCallback?): String {
        build()

        val secureRandom: SecureRandom = RandomUtils.getSecureRandom()
        // A random UUID keys the call in callMap and is returned so cancelCall can find it later.
        val id = UUID.randomUUID().toString()

        val requestBuilder: Request.Builder = Request.Builder().url(url)
        if (headers != null) {
            for ((key, value) in headers.toMap())
                requestBuilder.addHeader(key, value)
        }

        val request = requestBuilder.build()
        val call: Call = client!!.newCall(request)
        // Stored before enqueue, so the remove in either callback always follows this put.
        callMap[id] = call

        call.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                // Removing first takes the call out of activeCallCount before the caller's
                // callback runs; determineReason maps the IOException to a FailureReason.
                callMap.remove(id)
                val reason = WebFailureAnalyzer.determineReason(e)
                callback?.onFailure(e, reason)
            }

            override fun onResponse(call: Call, response: Response) {
                callMap.remove(id)
                // string() reads the whole body into memory; a read error goes to onFailure
                // instead, so the callback gets either onSuccess or onFailure, never both.
                val body = try {
                    response.body?.string()
                } catch (e: IOException) {
                    response.close()
                    callback?.onFailure(e, WebFailureAnalyzer.determineReason(e))
                    return
                }
                callback?.onSuccess(
                    WebResponseResult(
                        response.code,
                        body
                    )
                )
            }
        })

        return id
    }

    @Throws(IOException::class)
    fun fetchHttpDataSync(url: String, timeoutSeconds: Int): WebResponseResult =
            fetchHttpDataSync(url, null, timeoutSeconds)

    @Throws(IOException::class)
    fun fetchHttpDataSync(url: String, headers: WebHeaders?, timeoutSeconds: Int): WebResponseResult {
        // Blocking the main looper on the latch would stall it, so the call is refused there.
        if (Looper.myLooper() == Looper.getMainLooper())
            throw IllegalStateException("This method cannot be executed on the main thread.")

        // The latch is released once by whichever callback fires, and the refs carry that outcome
        // back to this thread.
        val latch = CountDownLatch(1)
        val resultRef = AtomicReference(WebResponseResult(-1, null))
        val exceptionRef = AtomicReference<IOException?>(null)
        val failureRef = AtomicReference(WebFailureAnalyzer.FailureReason.UNSPECIFIED_ERROR)

        fetchHttpDataAsync(url, headers, object : HttpResponseCallback {
            override fun onSuccess(result: WebResponseResult) {
                resultRef.set(result)
                latch.countDown()
            }

            override fun onFailure(e: IOException, reason: WebFailureAnalyzer.FailureReason) {
                exceptionRef.set(e ?: IOException("Unknown failure!!!"))
                failureRef.set(reason ?: WebFailureAnalyzer.FailureReason.UNSPECIFIED_ERROR)
                latch.countDown()
            }
        })

        try {
            // A timeout of zero or less waits with no limit; otherwise a value of 10 waits up to
            // 10 seconds and then throws an IOException.
            if (timeoutSeconds <= 0) {
                latch.await()
            } else {
                if (!latch.await(timeoutSeconds.toLong(), TimeUnit.SECONDS))
                    throw IOException("Timeout while waiting for the HTTP response")
            }
        } catch (e: InterruptedException) {
            // Restores the interrupt flag that await cleared, then turns the interruption into an
            // IOException.
            Thread.currentThread().interrupt()
            throw IOException("Thread was interrupted while waiting for the response", e)
        }

        // A failure is rethrown with its FailureReason in the message and the original exception
        // as the cause.
        if (exceptionRef.get() != null)
            throw IOException("FailureReason: " + failureRef.get(), exceptionRef.get())

        return resultRef.get()
    }

    // endregion

    // region WebSocket
    fun fetchWebSocketData(url: String, callback: WebSocketCallback?): String {
        build()

        val secureRandom: SecureRandom = RandomUtils.getSecureRandom()

        val webSocketId: String = UUID.randomUUID().toString()
        // Set by onClosed or onFailure, so the code after newWebSocket can tell whether the socket
        // has already ended.
        val socketFinished = AtomicBoolean(false)

        val outerRequest = Request.Builder()
            .url(url)
            .build()

        val webSocketListener: WebSocketListener = object : WebSocketListener() {
            override fun onClosed(
                webSocket: WebSocket,
                code: Int,
                reason: String,
            ) {
                socketFinished.set(true)
                callMap.remove(webSocketId)
                callback?.onClosed(webSocket, code, reason)
            }

            override fun onClosing(
                webSocket: WebSocket,
                code: Int,
                reason: String,
            ) {
                callback?.onClosing(webSocket, code, reason)
            }

            override fun onFailure(
                webSocket: WebSocket,
                t: Throwable,
                response: Response?,
            ) {
                socketFinished.set(true)
                callMap.remove(webSocketId)
                callback?.onFailure(webSocket, t, response)
            }

            override fun onMessage(webSocket: WebSocket, text: String) {
                callback?.onMessage(webSocket, text)
            }

            override fun onOpen(webSocket: WebSocket, response: Response) {
                callback?.onOpen(webSocket, response)
            }

            override fun onMessage(webSocket: WebSocket, bytes: ByteString) {
                callback?.onMessage(webSocket, bytes)
            }
        }

        // newWebSocket adds the upgrade headers (version 13, a fresh Sec-WebSocket-Key,
        // permessage-deflate) and enqueues the upgrade call. The client's ping interval applies.
        val webSocket: WebSocket = client!!.newWebSocket(outerRequest, webSocketListener)

        // The socket is stored under its id only after the upgrade is enqueued. Close or failure
        // callbacks remove it, as do cancelCall and cancelAllCalls.
        callMap[webSocketId] = webSocket
        // onClosed or onFailure may run on OkHttp's thread before the put above; their remove then
        // came too early, so the entry is dropped here.
        if (socketFinished.get())
            callMap.remove(webSocketId)
        return webSocketId
    }

    fun checkWebSocketConnection(
        webSocketUrl: String,
        closeGracefully: Boolean,
        callback: WebSocketConnectionCallback?
    ): String {
        // Only onOpen and onFailure are overridden; each reports to the connection callback and
        // then closes the socket, so the check never keeps it open.
        val webSocketCallback: WebSocketCallback = object : WebSocketCallback() {
            override fun onFailure(
                webSocket: WebSocket?,
                t: Throwable,
                response: Response?
            ) {
                callback?.onConnectionFailure(t as Exception)
                if (webSocket != null)
                    closeSocket(webSocket, closeGracefully, "Connection test failed")
            }

            override fun onOpen(webSocket: WebSocket?, response: Response) {
                callback?.onConnectionSuccess()
                if (webSocket != null)
                    closeSocket(webSocket, closeGracefully, "Connection test completed")
            }
        }
        // Returns the socket id from fetchWebSocketData, so cancelCall can end the check early.
        return fetchWebSocketData(webSocketUrl, webSocketCallback)
    }
    // endregion

    // region Cancel
    fun cancelAllCalls() {
        cancelAllCalls(false)
    }

    fun cancelAllCalls(viaDispatcher: Boolean) {
        Logger.verboseForArea(LogArea.NETWORK_SUITE, TAG, String.format(Locale.US, "Cancel all calls: [%d]", callMap.size), null)

        if (viaDispatcher) {
            // This path cancels every call on that dispatcher, including calls from other clients
            // sharing it.
            client!!.dispatcher.cancelAll()
        } else {
            // Iterating a ConcurrentHashMap's keys while cancelCall removes them does not throw;
            // clear() afterwards drops any ids still left.
            for (id in callMap.keys)
                cancelCall(id)
        }
        callMap.clear()
    }

    fun cancelCall(id: String) {
        // An unknown or already removed id gives null, which matches neither branch, so the call
        // only logs.
        val target = callMap[id]
        when (target) {
            is Call -> if (!target.isCanceled()) target.cancel()
            is WebSocket -> closeSocket(target, false, "Canceled by user")
        }
        callMap.remove(id)
        Logger.verboseForArea(LogArea.NETWORK_SUITE, TAG, "Call/WebSocket Cancelled: $id", null)
    }
    // endregion

    // region Utils
    val activeCallCount: Int
        get() = callMap.size

    /**
     * A graceful close sends code 1000, a normal closure; otherwise cancel drops the connection at
     * once without a close handshake.
     */
    private fun closeSocket(socket: WebSocket, closeGracefully: Boolean, reason: String?) {
        if (closeGracefully)
            socket.close(1000, reason)
        else
            socket.cancel()
    }
    // endregion

    companion object {
        private const val TAG = "OkHelper"

        @JvmStatic
        fun customize(): WebClient {
            // Each call returns a new instance with its own builder, so its settings apply only to
            // that instance.
            return WebClient()
        }

        @JvmStatic
        fun fromDefault(): WebClient {
            // Shares the bootstrap client itself; since client is already set, build() keeps it,
            // and the setters on this instance do not affect requests.
            val client = WebClient()
            client.client = OkBootstrap.getInstance().okHttpClient
            return client
        }
    }
}
