/*
 * Counts the latch down once for each disconnect result, whether SUCCESS, ERROR or FAILED, so a
 * thread waiting on it can continue; the result only changes the log line.
 */
package com.torrara.argoconnect.session;

import com.torrara.argocommon.logger.Logger;
import com.torrara.argoconnect.session.definition.SessionResult;

import java.util.concurrent.CountDownLatch;

public final class SessionEndLatchCallback implements ArgoSessionManager.RequestCallback {

    public final CountDownLatch latch;

    public SessionEndLatchCallback(CountDownLatch latch) {
        this.latch = latch;
    }

    @Override
    public final void onResult(SessionResult result) {
        final boolean success = result == SessionResult.SUCCESS;
        Logger.debug("ArgoVpnService", "onSessionEnded success: " + success, null);
        latch.countDown();
    }
}
