package com.torrara.argoconnect.session;

import androidx.work.impl.f_2;

import com.torrara.argocommon.logger.Logger;
import com.torrara.argoconnect.session.definition.SessionResult;

import java.util.concurrent.CountDownLatch;

public final class SessionEndLatchCallback implements ArgoSessionManager.RequestCallback {

    public final f_2 latch;

    public SessionEndLatchCallback(f_2 latch) {
        this.latch = latch;
    }

    @Override
    public final void onResult(SessionResult result) {
        final boolean success = result == SessionResult.SUCCESS;
        Logger.debug("ArgoVpnService", "onSessionEnded success: " + success, null);
        ((CountDownLatch) latch.a).countDown();
    }
}
