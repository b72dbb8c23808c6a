package com.torrara.snowbase;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

/**
 * Watchdog to detect and handle stuck or stalled operations.
 */
public class Watchdog {
    private final static ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();

    /**
     * Listener interface for Watchdog events.
     */
    public interface WatchdogListener {
    }
}
