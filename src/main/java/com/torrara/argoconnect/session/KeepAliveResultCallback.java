/*
 * Handles each keep-alive result: SUCCESS stamps lastSuccessfulKeepAlive, ERROR sends the
 * kill-switch action at once, and FAILED sends it only when the shared instance's last success is
 * more than 9 hours old. The listener is then invoked with the same result.
 */
package com.torrara.argoconnect.session;

import com.torrara.argocommon.logger.Logger;
import com.torrara.argoconnect.session.definition.SessionResult;
import com.torrara.argovpn.service.ArgoVpnService;

import java.util.concurrent.TimeUnit;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class KeepAliveResultCallback implements ArgoSessionManager.RequestCallback {

    public final Function1<SessionResult, Unit> resultListener;
    public final ArgoSessionManager sessionManager;

    /**
     * The listener gets each result after the kill-switch rule has run.
     */
    public KeepAliveResultCallback(ArgoSessionManager sessionManager, Function1<SessionResult, Unit> resultListener) {
        this.sessionManager = sessionManager;
        this.resultListener = resultListener;
    }

    @Override
    public final void onResult(SessionResult result) {

        // Stamps the manager given to the constructor, while the FAILED branch reads the static
        // instance; they match only when this manager is the current shared instance.
        if (result == SessionResult.SUCCESS) {
            sessionManager.lastSuccessfulKeepAlive = System.currentTimeMillis();
        }

        Logger.debug("KeepAliveManager", "Sending KeepAlive Result: " + result.name(), null);

        switch (result) {
            case SUCCESS:
                // Do nothing.
                break;
            case ERROR:
                Logger.error("KeepAliveManager", "Keep-alive process encountered an error. Triggering kill-switch.", null);
                ArgoVpnService.sendServiceAction("com.torrara.argovpn.action.ACTIVE_KILL_SWITCH");
                break;
            case FAILED:
                ArgoSessionManager argoSession = ArgoSessionManager.instance;
                if (argoSession == null) {
                    // Thrown before the listener runs, so a missing instance means the listener
                    // never sees this FAILED result.
                    throw new IllegalStateException("ArgoSession is not initialized. Call setupNewInstance first.");
                }

                long lastKeepAlivetimeStamp = argoSession.lastSuccessfulKeepAlive;
                Logger.debug("KeepAliveManager", "Last successful keep-alive timestamp: " + lastKeepAlivetimeStamp, null);

                long currentTime = System.currentTimeMillis();
                long timeSinceLastSuccess = currentTime - lastKeepAlivetimeStamp;
                Logger.debug("KeepAliveManager", "Time since last successful keep-alive (ms): " + timeSinceLastSuccess, null);

                // 9 hours is 32,400,000 ms; a last success 10 hours ago gives 36,000,000, which
                // triggers the kill-switch, while exactly 9 hours does not, since the test is
                // strict.
                long maxAllowedGapMs = TimeUnit.HOURS.toMillis(9L);

                if (timeSinceLastSuccess > maxAllowedGapMs) {
                    Logger.debug("KeepAliveManager", "Keep-alive has not succeeded within the maximum allowed time. Triggering kill-switch.", null);
                    ArgoVpnService.sendServiceAction("com.torrara.argovpn.action.ACTIVE_KILL_SWITCH");
                }
                break;
        }
        resultListener.invoke(result);
    }
}
