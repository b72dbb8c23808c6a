/*
 * Downloads the server list from a fixed address and hands the parsed entries to a caller-supplied
 * callback. A process-wide instance owns one WebClient with a ten-second call timeout and an
 * AtomicBoolean that lets only one fetch run at a time. fetchServerInfo claims that flag, checks
 * connectivity, then sends an asynchronous request. Its callback decodes the body and retries up
 * to three more times on failure. The flag is cleared just before success, failure or no network
 * is reported. The response body is Base64 text of a bit-inverted deflate stream holding a JSON
 * array.
 */
package com.torrara.argoconnect.falcon;

import static com.torrara.argoconnect.falcon.FalconConstants.FALCON_MAP_URL;

import android.text.TextUtils;
import android.util.Base64;

import at.favre.lib.bytes.Bytes;

import com.torrara.argocommon.logger.LogArea;
import com.torrara.argocommon.logger.Logger;
import com.torrara.networksuite.client.WebClient;
import com.torrara.networksuite.client.analysis.WebFailureAnalyzer;
import com.torrara.networksuite.client.callback.HttpResponseCallback;
import com.torrara.networksuite.client.model.WebResponseResult;
import com.torrara.networksuite.utility.NetworkUtils;
import com.torrara.securityfusion.compression.DeflateCompressor;
import com.torrara.securityfusion.utility.ByteArrayUtils;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class FalconUtils {
    public final WebClient webClient;

    /**
     * True while a fetch and its retries are running. Each path that reports to the caller resets
     * it first; without that reset, later fetches would be skipped.
     */
    public final AtomicBoolean fetchInProgress;
    private FalconUtils() {
        this.fetchInProgress = new AtomicBoolean(false);
        this.webClient = WebClient.customize()
                .setCallTimeout(10, TimeUnit.SECONDS)
                .useInternalResolver().build();
    }

    public static FalconUtils getInstance() {
        return LazyHolder.INSTANCE;
    }

    public final void fetchServerInfo(final FalconServerInfoFetchCallback fetchCallback) {
        // compareAndSet checks and claims the flag in one atomic step, so two concurrent calls
        // cannot both start. The losing call returns without ever invoking its callback.
        if (!fetchInProgress.compareAndSet(false, true)) {
            Logger.debugForArea(LogArea.ARGO_CONNECT, "FalconUtils", "Fetch operation already in progress; exiting to prevent duplicate requests.", null);
            return;
        }

        if (!NetworkUtils.isNetworkConnected()) {
            fetchInProgress.set(false);
            fetchCallback.onNoNetwork();
            return;
        }

        final HttpResponseCallback httpResponseCallback = new HttpResponseCallback() {
            // One counter per fetch, kept across attempts because each retry reuses this same
            // callback object.
            private int retryCount = 0;

            @Override
            public final void onSuccess(final WebResponseResult responseResult) {
                if (responseResult.isSuccessful() && responseResult.hasBody()) { // Validations
                    try {
                        // Base64.decode throws IllegalArgumentException on malformed text, which
                        // the catch below treats like any parse error and retries.
                        final byte[] decodedBuffer = Base64.decode(responseResult.getResponseBody(), Base64.DEFAULT);
                        if (decodedBuffer == null || decodedBuffer.length == 0) {
                            throw new IllegalArgumentException("Input byte array must not be null or empty");
                        }
                        // Undo the bitwise negation applied to the compressed payload
                        final byte[] inverted = Bytes.wrap(decodedBuffer).not().array();
                        final byte[] decompressed = new DeflateCompressor().decompress(inverted);
                        final String serverInfoJSON = ByteArrayUtils.toUtf8String(decompressed);
                        final List<FalconServerInfo> serverInfoList;
                        // Empty decompressed text gives an empty list without going through Gson.
                        if (TextUtils.isEmpty(serverInfoJSON)) {
                            serverInfoList = new ArrayList<>();
                        } else {
                            serverInfoList = FalconServerInfo.GSON.fromJson(serverInfoJSON, new TypeToken<List<FalconServerInfo>>() {}.getType());
                        }
                        // The flag is cleared before the callback runs, so the callback may start
                        // a new fetch itself.
                        fetchInProgress.set(false);
                        fetchCallback.onSuccess(serverInfoList);
                    } catch (Exception e) {
                        // Parse failures pass a null reason, so if the last attempt fails this
                        // way, onFailure receives null even though the request itself succeeded.
                        retryFetch(fetchCallback, null);
                        Logger.warnForArea(LogArea.ARGO_CONNECT, "FalconUtils", "Parse error happened during the Falcon server info decoding.", e);
                    }
                } else {
                    retryFetch(fetchCallback, null);
                    Logger.warnForArea(LogArea.ARGO_CONNECT, "FalconUtils", "Falcon server info fetch was unsuccessful or has nobody. Response Code: " + responseResult.getResponseCode(), null);
                }
            }

            @Override
            public final void onFailure(final IOException exception,
                                        final WebFailureAnalyzer.FailureReason failureReason) {
                retryFetch(fetchCallback, failureReason);
            }

            private void retryFetch(final FalconServerInfoFetchCallback fetchCallback, final WebFailureAnalyzer.FailureReason failureReason) {
                // Example: the first request fails and retryCount goes from 0 to 1, then 2, then 3
                // over three re-sends. A fourth failure finds 3, so the flag is cleared and
                // onFailure gets that attempt's reason.
                if (retryCount < 3) { // Retry
                    retryCount += 1;
                    webClient.fetchHttpDataAsync(FALCON_MAP_URL, this);
                } else {
                    fetchInProgress.set(false);
                    fetchCallback.onFailure(failureReason);
                }
            }
        };

        // Returns without waiting; results arrive later through httpResponseCallback.
        webClient.fetchHttpDataAsync(FALCON_MAP_URL, httpResponseCallback);
    }

    public static class LazyHolder {
        public static final FalconUtils INSTANCE = new FalconUtils();
    }

    /**
     * For a fetch that passes the in-progress check, onNoNetwork is called when there is no
     * connection. Otherwise onSuccess or onFailure follows the request outcome, and the failure
     * reason may be null.
     */
    public interface FalconServerInfoFetchCallback {
        public void onSuccess(final List<FalconServerInfo> serverInfoList);

        public void onFailure(final WebFailureAnalyzer.FailureReason failureReason);

        public void onNoNetwork();
    }
}
