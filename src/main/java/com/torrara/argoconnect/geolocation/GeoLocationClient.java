package com.torrara.argoconnect.geolocation;

import static com.torrara.argoconnect.geolocation.GeoLocationConstants.GEO_LOCATION_URL;

import com.torrara.argocommon.logger.LogArea;
import com.torrara.argocommon.logger.Logger;
import com.torrara.networksuite.client.WebClient;
import com.torrara.networksuite.client.model.WebResponseResult;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Holds a single-thread executor, an in-progress flag and a web client built to use its internal
 * resolver. Work submitted to the executor runs one task at a time, in order. The caller sets
 * fetchInProgress before it submits fetchGeoLocation; the fetch clears it when done.
 */
public class GeoLocationClient {

    public interface LocationCallback {

        void onGeoLocationResult(GeoLocationResult result);
    }

    public final AtomicBoolean fetchInProgress = new AtomicBoolean(false);
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    public final WebClient webClient = WebClient.customize()
            .useInternalResolver()
            .build();

    /**
     * Blocking GET of the geolocation JSON (waits at most 10 s), run on the executor. The callback
     * gets a result with the parsed response, or an empty result when the request failed, was not
     * 2xx or had no body.
     */
    public final void fetchGeoLocation(LocationCallback callback) {
        GeoLocationResult result;
        try {
            WebResponseResult response = webClient.fetchHttpDataSync(GEO_LOCATION_URL, 10);
            if (response.isSuccessful() && response.hasBody()) {
                result = new GeoLocationResult(GeoLocationResponse.parse(response.getResponseBody()));
            } else {
                Logger.warnForArea(LogArea.ARGO_CONNECT, "GeoLocationClient", "Geolocation fetch was unsuccessful or has no body. Response Code: " + response.getResponseCode(), null);
                result = new GeoLocationResult();
            }
        } catch (Exception e) {
            Logger.warnForArea(LogArea.ARGO_CONNECT, "GeoLocationClient", "Geolocation fetch failed.", e);
            result = new GeoLocationResult();
        } finally {
            fetchInProgress.set(false);
        }
        callback.onGeoLocationResult(result);
    }
}
