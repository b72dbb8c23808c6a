package com.torrara.argoconnect.validator.manager;

import com.torrara.argocommon.logger.Logger;
import com.torrara.networksuite.client.WebClient;

import java.util.concurrent.atomic.AtomicBoolean;

/**
  * @desc Wrapper around {@link WebClient} that owns an HTTP client.
 *
 * <p>It also supports shutting down the client's ongoing calls.</p>
 *
 *
 */
public class HttpClientManager {
    /**
     * Tag passed to every Logger call in this class.
     */
    private static final String TAG = "HttpClientManager";
    /**
     * Flips to true once, on the first shutdown call; later calls see it set and do nothing.
     */
    public final AtomicBoolean shutdownStarted = new AtomicBoolean(false);
    public final WebClient client;


    /**
     * Constructor.
     *
     * @param  maxTotalOkHttp         The pool size passed to the client's dispatcher.
     * @param maxTotalOkHttpPerHost  The per-host limit passed to the client's dispatcher.
     *
     */
    public HttpClientManager(int maxTotalOkHttp, int maxTotalOkHttpPerHost){
        // Both limits go straight to the dispatcher, so they cap how many calls run at once
        // overall and per host. The client is built on its first request, so the proxy, resolver
        // and timeouts that ServerDiscoveryWorker sets before probing still apply.
        this.client = WebClient.customize()
                .setDispatcher(maxTotalOkHttp, maxTotalOkHttpPerHost);
        Logger.verbose(TAG, "WebClientManager initialized with pool size: " + maxTotalOkHttp, null);
    }

    /**
     * Shuts down the Client.
     *
     */
    public final void shutdown() {
        // compareAndSet lets only one thread run the cancel step, even if several threads call
        // shutdown together.
        if (shutdownStarted.compareAndSet(false, true)) {
            try{
                // Any exception here is logged and not rethrown, and the flag stays set, so a
                // failed cancel is not tried again.
                client.cancelAllCalls(true);
                Logger.verbose(TAG, "WebClientManager shutdown complete", null);
            }catch (Exception e){
                Logger.error(TAG, "Error during WebClientManager shutdown", e);
            }
        }
    }
}
