package com.torrara.argoconnect.geolocation;

import com.torrara.networksuite.client.WebClient;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Holds a single-thread executor, a running flag and a web client built to use its internal
 * resolver. Work submitted to the executor runs one task at a time, in order.
 */
public class GeoLocationClient {

    public interface LocationCallback {

    }

    public final AtomicBoolean running = new AtomicBoolean(false);
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    public final WebClient webClient = WebClient.customize()
            .useInternalResolver()
            .build();


}
