/*
 * Runs as a background worker that reads the live session and broadcasts the kill-switch action
 * when the connection state calls for it. With no session it cancels its own work by id. Otherwise
 * it registers itself as a session listener, waits on readyLatch and then tests the state and the
 * session's age.
 */
package com.torrara.argovpn.session;

import android.content.Context;

import androidx.work.Worker;
import androidx.work.WorkerParameters;
import androidx.work.c_2;

import broadcast.BroadcastUtils;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import q.g_2;

import t1.a0_2;

public class KeepAliveWorker extends Worker implements SessionManager.Listener {
    public int connectionState;
    /**
     * Starts at one, so a single countDown releases g(), which reads connectionState only after
     * that.
     */
    public final CountDownLatch readyLatch = new CountDownLatch(1);

    public KeepAliveWorker(Context context, WorkerParameters workerParameters) {
        super(context, workerParameters);
    }

    @Override
    public final c_2.a_2.c_3 g() {
        try {
            SessionManager instance = SessionManager.instance;
            if (instance == null) {
                a0_2 workManager = a0_2.c(a);
                c2.b_2 cancelTask = new c2.b_2(workManager, b.a);
                ((e2.b_2) workManager.d_3).a(cancelTask);
            } else {
                instance.addListener(this);
                // await has no timeout, so the worker thread stays blocked until the latch is
                // released.
                readyLatch.await();
                int i = g_2.c(connectionState);
                // Fire the kill switch for state 1, or for state 2 once the session is older than nine hours
                if (i == 1 || (i == 2 && (System.currentTimeMillis() - SessionManager.instance.startTime) > TimeUnit.HOURS.toMillis(9))) {
                    // Nine hours is 32,400,000 ms: in state 2, a session started ten hours ago
                    // triggers the broadcast and one started eight hours ago does not.
                    BroadcastUtils.send(a, "com.torrara.argonvpn.action.killswitch");
                }
            }
        } catch (Exception ignored) {
        }
        // Returned on every path, including after the worker cancels itself or after an exception
        // is swallowed.
        return new c_2.a_2.c_3();
    }
}
