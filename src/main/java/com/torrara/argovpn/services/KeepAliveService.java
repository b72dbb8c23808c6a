/*
 * Runs a bound service whose Messenger passes each incoming message to KeepAliveHandler on the
 * main thread. Message 400 builds a work request, cancels any earlier one by its id and enqueues
 * the new one, while message 401 cancels the stored request. The request last enqueued is kept in
 * workRequest, which the handler and onDestroy both read. When the service is destroyed it
 * broadcasts a DISCONNECTED state change and then cancels the stored request.
 */
package com.torrara.argovpn.services;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import b2.s_2;

import broadcast.BroadcastUtils;

import c2.b_2;

import com.torrara.argovpn.ApplicationLoader;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.concurrent.TimeUnit;

import marker.AppComponent;

import s1.j_2;

import t1.a0_2;

import t7.g_2;
import t7.k_2;

public class KeepAliveService extends Service implements AppComponent {
    public static final int DEFAULT_STATE = 0;
    /**
     * Created once per service instance and handed out by onBind, so every bound client sends to
     * the same handler.
     */
    public final Messenger messenger = new Messenger(new KeepAliveHandler(this));
    public s1.j_2 workRequest;

    public static final class KeepAliveHandler extends Handler {
        /**
         * Holds the service only weakly, so a queued message does not keep a destroyed service
         * reachable.
         */
        public final WeakReference<KeepAliveService> serviceRef;

        public KeepAliveHandler(KeepAliveService service) {
            // Tied to the main looper, so messages are handled on the main thread whichever thread
            // sends them.
            super(Looper.getMainLooper());
            serviceRef = new WeakReference<>(service);
        }

        @Override
        public final void handleMessage(Message message) {
            // A cleared reference means the service is gone, and the message is then dropped
            // without any action.
            KeepAliveService service = serviceRef.get();

            if (service != null) {
                switch (message.what) {
                    // Schedule the keep-alive work request
                    case 400:
                        s1.b_2 constraints = new s1.b_2(2, false, false, false, false, -1L, -1L,
                                android.os.Build.VERSION.SDK_INT >= 24 ?
                                        g_2.v(new LinkedHashSet<>())
                                        : k_2.a);
                        j_2.a_2 keepAliveWorkRequestBuilder = new j_2.a_2(TimeUnit.MINUTES);
                        // Stores 60,000 ms (one minute) in b.g, the value the overflow check below
                        // compares against.
                        keepAliveWorkRequestBuilder.b.g = TimeUnit.MINUTES.toMillis(1L);
                        // Headroom left before the current time would overflow a long; at a clock
                        // of about 1.7e12 ms it is about 9.22e18 ms, so it is far larger than
                        // 60,000 ms and the exception branch is not taken.
                        long millis = Long.MAX_VALUE - System.currentTimeMillis();

                        if (!(millis > keepAliveWorkRequestBuilder.b.g)) {
                            throw new IllegalArgumentException("The given initial delay is too large and will cause an overflow!".toString());
                        } else {
                            s_2 spec = keepAliveWorkRequestBuilder.b;

                            // The constraints go onto the same spec object that the builder later
                            // turns into the request.
                            spec.j = constraints;

                            // The old request is cancelled before the field is overwritten;
                            // otherwise it would stay enqueued with no stored id left to cancel
                            // it.
                            if (service.workRequest != null) {
                                a0_2 previousManager = a0_2.c(ApplicationLoader.appContext);
                                ((e2.b_2) previousManager.d_3).a(new b_2(previousManager, service.workRequest.a));
                            }

                            // Replacing the field makes a later 401 message or onDestroy cancel
                            // this request.
                            service.workRequest = (j_2) keepAliveWorkRequestBuilder.a();

                            a0_2.c(ApplicationLoader.appContext).a(Collections.singletonList(service.workRequest));
                            break;
                        }
                    // Cancel the scheduled keep-alive work request
                    case 401:
                        // If no 400 message has been handled yet, workRequest is null, the
                        // dereference throws, and the empty catch turns the cancel into a no-op.
                        try {
                            a0_2 workManager = a0_2.c(ApplicationLoader.appContext);
                            b_2 cancelTask = new b_2(workManager, service.workRequest.a);
                            ((e2.b_2) workManager.d_3).a(cancelTask);
                        } catch (Exception ignored) {
                        }
                        break;
                }
            }
        }
    }

    @Override
    public final IBinder onBind(Intent intent) {
        return messenger.getBinder();
    }

    @Override
    public final void onDestroy() {
        // Sent on every teardown, so the activity receiver always sees the DISCONNECTED state.
        BroadcastUtils.sendWithExtra(this, "com.torrara.argonvpn.broadcast.activity", "com.torrara.argonvpn.message.statechanged", "DISCONNECTED");

        // Same cancel as message 401; a null workRequest is absorbed by the catch, so
        // super.onDestroy still runs.
        try {
            a0_2 workManager = a0_2.c(ApplicationLoader.appContext);
            b_2 cancelTask = new b_2(workManager, workRequest.a);
            ((e2.b_2) workManager.d_3).a(cancelTask);
        } catch (Exception ignored) {
        }

        super.onDestroy();
    }
}
