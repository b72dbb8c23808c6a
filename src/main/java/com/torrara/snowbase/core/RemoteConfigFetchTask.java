package com.torrara.snowbase.core;

import static com.torrara.snowbase.core.state.FetchStatus.FETCH_FAILED;

import com.torrara.argocommon.logger.LogArea;
import com.torrara.argocommon.logger.Logger;

/**
 * One fetch run on RemoteConfig's executor: a cached config younger than the cache time is used
 * as it is, otherwise the servers are asked. Any failure is posted as FETCH_FAILED, and the fetch
 * flag is cleared at the end so the next fetch() can run.
 */
final class RemoteConfigFetchTask implements Runnable {
    private final RemoteConfig remoteConfig;

    RemoteConfigFetchTask(RemoteConfig remoteConfig) {
        this.remoteConfig = remoteConfig;
    }

    @Override
    public void run() {
        try {
            String cachedConfig = remoteConfig.cache.getCachedConfig();
            if (cachedConfig != null) {
                Logger.debugForArea(LogArea.SNOWBASE, "RemoteConfigFetchTask", "Using cached remote config.", null);
                remoteConfig.processCachedData(cachedConfig);
            } else {
                remoteConfig.fetchFromServer();
            }
        } catch (Exception e) {
            Logger.errorForArea(LogArea.SNOWBASE, "RemoteConfigFetchTask", "Remote config fetch failed", e);
            remoteConfig.updateStatus(FETCH_FAILED, "Fetch failed: " + e.getMessage());
        } finally {
            remoteConfig.fetchInProgress.set(false);
        }
    }
}
