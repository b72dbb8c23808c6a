/*
 * Resolves a host name to IP addresses on a cached thread pool, with one in-flight ResolutionTask
 * per name so that concurrent callers share one lookup and one outcome. resolveIpAddress answers
 * literal IPs at once and otherwise registers the listener on the task. lookupIpAddress then runs
 * on the pool and hands each failure to retryIpAddressResolve, which resubmits it until success,
 * lost connectivity or MAX_RETRIES attempts. Every ending removes the task from the map before its
 * listeners are notified. resolveIpAddressSync wraps this asynchronous path in a latch for
 * background threads.
 */
package com.torrara.networksuite.dns;

import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torrara.argocommon.logger.LogArea;
import com.torrara.argocommon.logger.Logger;
import com.torrara.argocommon.context.exception.NullContextException;
import com.torrara.networksuite.dns.helper.DnsHelper;
import com.torrara.networksuite.utility.NetworkUtils;

import java.net.InetAddress;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

public class DnsLookup {
    private static final String TAG = "DnsLookup";
    /**
     * Counts total attempts, not extra retries: the counter reaches 5 on the fifth failure, which
     * then ends with onError.
     */
    private static final int MAX_RETRIES = 5;

    private final ExecutorService executorService;
    /**
     * Keyed by the name exactly as callers pass it; both the get-then-put and the removal lock the
     * map itself, so the two can't interleave.
     */
    private final ConcurrentHashMap<String, ResolutionTask> resolutionTasks;

    public DnsLookup() {
        executorService = Executors.newCachedThreadPool();
        resolutionTasks = new ConcurrentHashMap<>();
    }

    /**
     * A bare name such as "example.com/a" parses with no host, so it is parsed again with an https
     * scheme, giving "example.com". A URISyntaxException from either parse propagates and counts
     * as a failed attempt.
     */
    private String extractHost(@NonNull String domainName) throws URISyntaxException {
        URI uri = new URI(domainName);
        String host = uri.getHost();

        if (host != null) {
            return host;
        }

        uri = new URI("https://" + domainName);
        host = uri.getHost();

        return host;
    }

    /**
     * Needs a non-empty list; callers here only pass a lookup result that has been checked for
     * emptiness or the one-element literal-IP list.
     */
    public static String getFirstIpAddress(@NonNull List<InetAddress> networkAddresses) {
        return networkAddresses.get(0).getHostAddress();
    }

    /**
     * Calls the listener synchronously on the caller's thread, with no task, retry or map entry.
     */
    private void handleIfIpAddress(@NonNull String domainName, @NonNull DnsQueryListener dnsListener) {
        String tag = TAG;
        LogArea logArea = LogArea.NETWORK_SUITE;
        Logger.info(logArea, tag, "Provided domainName [" + domainName + "] is already an IP address, skipping DNS resolving...");

        List<InetAddress> inetAddresses = new ArrayList<>();
        inetAddresses.add(NetworkUtils.parseIpAddress(domainName));
        dnsListener.onSuccess(inetAddresses);
    }

    private void initiateResolution(@NonNull String domainName, @NonNull ResolutionTask task) {
        Logger.verboseForArea(LogArea.NETWORK_SUITE, TAG, "Resolving IP for domain: " + domainName, null);
        // The lookup runs on a pool thread, so listeners are later notified on pool threads, not
        // on the caller's thread.
        executorService.submit(() -> lookupIpAddress(domainName, MAX_RETRIES, task));
    }

    private void lookupIpAddress(@NonNull String domainName, int maxRetries, @NonNull ResolutionTask task) {
        String tag = TAG;
        LogArea logArea = LogArea.NETWORK_SUITE;
        try {
            String hostName = extractHost(domainName);
            List<InetAddress> ipAddresses = DnsHelper.getInstance().getAnyGuideDnsResolver().lookup(hostName);

            // An empty result is turned into an exception so that it takes the same retry path as
            // a failed lookup.
            if (ipAddresses.isEmpty()) {
                Logger.errorForArea(logArea, tag, "DNS empty result", null);
                throw new NullPointerException("IP result is null");
            }

            // Tasks are keyed by the name the caller passed in, not the extracted host
            removeTask(domainName);
            task.notifySuccess(ipAddresses);
        } catch (Exception e) {
            Logger.errorForArea(logArea, tag, "Exception during IP resolution", e);
            // Any exception here, including a URI parsing error, counts as one failed attempt.
            retryIpAddressResolve(domainName, maxRetries, task, e);
        }
    }

    /** Removed under the map's lock before listeners are notified, so no caller joins a finished task. */
    private void removeTask(@NonNull String domainName) {
        synchronized (resolutionTasks) {
            resolutionTasks.remove(domainName);
        }
    }

    /**
     * Each call counts one attempt on the task's shared counter and checks connectivity first: no
     * network ends the task with onNoNetwork, and a missing context ends it with onError, however
     * many attempts remain.
     */
    private void retryIpAddressResolve(@NonNull String domainName, int maxRetries, @NonNull ResolutionTask task, @Nullable Exception e) {
        int attemptNumber = task.attempts.incrementAndGet();
        Logger.verboseForArea(LogArea.NETWORK_SUITE, TAG, "DNS retry attempt #" + attemptNumber + " for domain: " + domainName, null);

        boolean isNetworkConnected;
        try {
            isNetworkConnected = NetworkUtils.isNetworkConnected();
        } catch (NullContextException ex) {
            removeTask(domainName);
            task.notifyError(ex);
            return;
        }

        if (!isNetworkConnected) {
            removeTask(domainName);
            task.notifyNoNetwork();
            return;
        }

        if (attemptNumber < maxRetries) {
            // Resubmitted at once, with no delay between attempts.
            executorService.submit(() -> lookupIpAddress(domainName, maxRetries, task));
        } else {
            removeTask(domainName);
            // The only caller passes the caught exception, so the UnknownHostException fallback
            // applies only when e is null.
            task.notifyError(e != null ? e : new UnknownHostException("Failed to resolve " + domainName));
        }
    }

    public void resolveIpAddress(@NonNull String domainName, @NonNull DnsQueryListener dnsQueryListener) {
        if (NetworkUtils.isIPAddress(domainName)) {
            handleIfIpAddress(domainName, dnsQueryListener);
            return;
        }

        ResolutionTask task;
        // Uses the same lock as removeTask, so this caller either joins a task before it is
        // removed, and is then always notified, or creates a new one.
        synchronized (resolutionTasks) {
            task = resolutionTasks.get(domainName);

            if (task == null) {
                task = new ResolutionTask();
                // Added before the resolution starts, so a task that completes at once still
                // calls this listener.
                task.addListener(dnsQueryListener);
                resolutionTasks.put(domainName, task);
                // This call only submits to the pool, so the map lock is not held while the lookup
                // itself runs.
                initiateResolution(domainName, task);
            } else {
                task.addListener(dnsQueryListener);
            }
        }
    }

    @Nullable
    public String resolveIpAddressSync(@NonNull String domainName, int secondsToWait) throws InterruptedException {
        // Blocks on a latch, so it refuses the main looper's thread; a thread with no looper
        // passes.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("This method cannot be executed on the main thread.");
        }

        // Written on a pool thread and read here, hence the atomic reference.
        AtomicReference<String> proxyAddressRef = new AtomicReference<>(null);
        CountDownLatch latch = new CountDownLatch(1);
        String tag = TAG;
        LogArea logArea = LogArea.NETWORK_SUITE;

        resolveIpAddress(domainName, new DnsQueryListener() {
            @Override
            public void onError(@NonNull Exception e) {
                Logger.warnForArea(logArea, tag, "Failed to retrieve Proxy IP", e);
                latch.countDown();
            }

            @Override
            public void onNoNetwork() {
                Logger.warnForArea(logArea, tag, "Failed to retrieve IP, No Network", null);
                latch.countDown();
            }

            @Override
            public void onSuccess(@NonNull List<InetAddress> addresses) {
                proxyAddressRef.set(getFirstIpAddress(addresses));
                Logger.verboseForArea(logArea, tag, String.format("Proxy IP retrieved: %s", proxyAddressRef.get()), null);
                latch.countDown();
            }
        });

        // Returns null on timeout, error or no network alike. A literal IP is answered before this
        // wait, so even a wait of 0 seconds returns it. A result that arrives after the timeout is
        // stored but never read.
        boolean awaitResult = latch.await(secondsToWait, TimeUnit.SECONDS);
        if (!awaitResult) {
            Logger.info(logArea, tag, "Proxy IP resolving latch timeout.");
        }

        return proxyAddressRef.get();
    }

    public interface DnsQueryListener {
        void onSuccess(@NonNull List<InetAddress> ipAddresses);
        void onError(@NonNull Exception error);
        void onNoNetwork();
    }

    /**
     * attempts is shared by all retries of one name; listeners are guarded by this object's
     * monitor.
     */
    public static class ResolutionTask {
        AtomicInteger attempts = new AtomicInteger(0);
        List<DnsQueryListener> listeners = new ArrayList<>();

        public synchronized void addListener(@NonNull DnsQueryListener listener) {
            listeners.add(listener);
        }

        /**
         * Each notify method calls listeners in the order they were added, under the task's lock,
         * and then clears them. A listener therefore hears at most one outcome, and a slow
         * listener delays addListener on other threads.
         */
        public synchronized void notifySuccess(@NonNull List<InetAddress> addresses) {
            for (DnsQueryListener listener : listeners) {
                listener.onSuccess(addresses);
            }
            listeners.clear();
        }

        public synchronized void notifyError(@NonNull Exception error) {
            for (DnsQueryListener listener : listeners) {
                listener.onError(error);
            }
            listeners.clear();
        }

        public synchronized void notifyNoNetwork() {
            for (DnsQueryListener listener : listeners) {
                listener.onNoNetwork();
            }
            listeners.clear();
        }
    }
}
