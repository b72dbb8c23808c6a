package com.torrara.snowbase.core;

import com.torrara.argocommon.logger.LogArea;
import com.torrara.argocommon.logger.Logger;
import com.torrara.networksuite.client.WebClient;
import com.torrara.networksuite.client.model.WebResponseResult;
import com.torrara.snowbase.Snowbase;
import com.torrara.snowbase.SnowbaseSettings;
import com.torrara.snowbase.exception.RemoteConfigClientException;
import com.torrara.snowbase.model.FetchResponse;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Manages remote configuration data retrieval from multiple URLs with retry functionality.
 *
 * <p>Only a single fetch operation may run at a time; this is guarded by an atomic flag.
 *
 * <p>To get an instance, use {@link LazyHolder#INSTANCE}.
 *
 */
final class RemoteConfigClient {
    // List of remote URLs to fetch configuration data from.
    public final String[] serverUrls;

    // Atomic flag to ensure only one fetch operation runs at a time.
    public final AtomicBoolean fetchInProgress = new AtomicBoolean(false);

    // Instance of the hybrid HTTP client.
    public final WebClient webClient;
    public final SnowbaseSettings settings;

    public RemoteConfigClient() {
        serverUrls = new String[]{
                "https://raw.githubusercontent.com/example-user/browse/main/data5.br",
                "https://s3.amazonaws.com/example-bucket/browse/data5.br",
                "https://config.example/repo5"};

        this.settings = Snowbase.getInstance().settings;

        webClient = WebClient.customize()
                .setCallTimeout(settings.timeoutSeconds, TimeUnit.SECONDS)
                .useInternalResolver()
                .build();
    }

    // Bill Pugh Singleton for lazy-loading and thread-safe singleton.
    public static class LazyHolder {
        public static final RemoteConfigClient INSTANCE = new RemoteConfigClient();
    }

    /**
     * Fetches data from a remote server by iterating through a list of URLs.
     *
     * <p>This method uses an {@link AtomicBoolean} to ensure only one fetch operation
     * is in progress at a time. If a fetch is already running, this method returns
     * immediately with an empty response.
     *
     * <p>The state of the {@link AtomicBoolean} is reset to {@code false} in a
     * {@code finally} block, guaranteeing it is reset even if an exception occurs.
     *
     * @return A {@link FetchResponse} object containing the HTTP status code and the
     *         response body, or an empty response if no data is retrieved.
     */
    FetchResponse fetchData() {
        // We'll use an AtomicBoolean to check if a fetch operation is already in progress.
        // If it is, we return an empty response to avoid running multiple fetches concurrently.
        if (!fetchInProgress.compareAndSet(false, true)) {
            Logger.debugForArea(LogArea.SNOWBASE, "RemoteConfigClient",
                    "Fetch operation is already in progress.", null);

            new RemoteConfigClientException("Fetch operation is already in progress.");
            return new FetchResponse();
        }

        try {
            FetchResponse response = null;

            // Reading configuration from settings
            int retryCount = settings.retryCount;
            int watchdogTimeout = settings.watchdogTimeout;

            // Network call with optional watchdog protection
            if (watchdogTimeout <= 0)
                Logger.verboseForArea(LogArea.SNOWBASE, "RemoteConfigClient",
                        "Watchdog disabled for RemoteConfig fetching.", null);

            for (String serverUrl : serverUrls) {
                Logger.debugForArea(LogArea.SNOWBASE, "RemoteConfigClient",
                        "Attempting to fetch RemoteConfig from: " + serverUrl, null);
                response = fetchFromUrl(serverUrl, retryCount, watchdogTimeout);
                if (response != null) break;
            }

            if (response == null) {
                new RemoteConfigClientException("Failed to fetch data from all provided addresses.");
                return new FetchResponse();
            }
            return response;

        } finally {
            // Reset the 'fetchInProgress' state back to 'false' in the finally-block,
            // so no matter if an exception occurs or not, the flag will reset and never stuck.
            fetchInProgress.set(false);
        }
    }

    /**
     * Attempts to fetch data from a single {@code serverUrl} with a retry count.
     *
     * @param serverUrl The URL from which the data should be fetched.
     * @param maxRetryAttempts The number of times the fetch operation should be attempted.
     * @param watchdogTimeout The watchdog timeout passed to the web client.
     * @return A {@link FetchResponse} object containing the HTTP status code and the
     *         response body. Returns null if all retry attempts fail.
     */
    public final FetchResponse fetchFromUrl(String serverUrl, int maxRetryAttempts, int watchdogTimeout) {
        for (int currentAttempt = 1; currentAttempt <= maxRetryAttempts; currentAttempt++) {
            try {
                WebResponseResult clientResult = webClient.fetchHttpDataSync(serverUrl, watchdogTimeout);

                int statusCode = clientResult.getResponseCode();
                String responseBody = clientResult.getResponseBody();

                FetchResponse response = new FetchResponse(0);
                response.code = statusCode;
                response.message = responseBody;
                return response;

            } catch (Exception e) {
                // Log a warning with details about the failed request and then continue to the next attempt.
                Logger.warnForArea(LogArea.SNOWBASE, "RemoteConfigClient",
                        "Attempt " +  currentAttempt + " to fetch from " +  serverUrl + " failed.", e);
            }
        }

        // Return null only after all retry attempts for a single URL have failed.
        return null;
    }
}
