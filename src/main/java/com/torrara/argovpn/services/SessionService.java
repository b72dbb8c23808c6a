/*
 * A bound service through which clients start or stop a periodic keep-alive background job by
 * sending messages. Binding hands out the binder of a Messenger whose handler enqueues a
 * network-constrained WorkManager request for KeepAliveWorker on code 400 and cancels it on 401.
 * The handler and onDestroy share the current request through the keepAliveRequest field.
 * Destroying the service broadcasts a DISCONNECTED state change and cancels that request.
 */
package com.torrara.argovpn.services;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;

import androidx.work.Constraints;
import androidx.work.NetworkType;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkRequest;
import androidx.work.impl.WorkManagerImpl;

import com.torrara.argovpn.ApplicationLoader;
import com.torrara.argovpn.session.KeepAliveWorker;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import listener.StateListener;

import util.Broadcast;

public class SessionService extends Service implements StateListener
{
    public static final int NO_STATE = 0;

    /**
     * Built once per service instance, so every bind returns the same binder and all client
     * messages reach one handler.
     */
    public final Messenger messenger = new Messenger(new IncomingHandler(this));

    /**
     * Null until the first 400 message arrives.
     */
    public PeriodicWorkRequest keepAliveRequest;

    @Override
    public void onDestroy()
    {
        Broadcast.send(
                this,
                "com.torrara.argonvpn.broadcast.activity",
                "com.torrara.argonvpn.message.statechanged",
                "DISCONNECTED");

        // If no 400 was ever handled the field is null, getId throws, and the empty catch lets
        // destruction still reach super.onDestroy.
        try
        {
            WorkManagerImpl.getInstance(ApplicationLoader.context).cancelWorkById(
                    keepAliveRequest.getId());
        }
        catch (Exception e)
        {

        }

        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        return messenger.getBinder();
    }

    public static class IncomingHandler extends Handler
    {
        /**
         * Weak, so queued messages do not keep a destroyed service alive; once it is collected,
         * messages are dropped.
         */
        public final WeakReference<SessionService> serviceRef;

        public IncomingHandler(SessionService service)
        {
            this.serviceRef = new WeakReference<>(service);
        }

        @Override
        public void handleMessage(Message msg)
        {
            SessionService service = serviceRef.get();

            if (service != null)
            {
                // Codes other than 400 and 401 fall through the switch and are ignored.
                switch (msg.what)
                {
                    // start the periodic keep-alive work
                    case 400:
                        Constraints cons =
                                new Constraints.Builder()
                                        .setRequiredNetworkType(NetworkType.CONNECTED)
                                        .build();

                        // Runs every 15 minutes, the WorkManager minimum period, with the first
                        // run one minute after enqueueing; the constraint below holds runs back
                        // while offline.
                        WorkRequest.Builder requestBuilder =
                                new PeriodicWorkRequest.Builder(
                                        KeepAliveWorker.class,
                                        15,
                                        TimeUnit.MINUTES)
                                        .setInitialDelay(1, TimeUnit.MINUTES);

                        // Each 400 cancels the earlier request before replacing this field, so
                        // only the latest request stays enqueued and can be cancelled through it.
                        if (service.keepAliveRequest != null)
                        {
                            WorkManagerImpl.getInstance(ApplicationLoader.context).cancelWorkById(
                                    service.keepAliveRequest.getId());
                        }

                        // Cast back because the builder is held through its base WorkRequest type.
                        service.keepAliveRequest =
                                (PeriodicWorkRequest) requestBuilder.setConstraints(cons)
                                        .build();

                        WorkManagerImpl.getInstance(ApplicationLoader.context)
                                .enqueue(
                                        Collections.singletonList(
                                                service.keepAliveRequest));

                        break;
                    // cancel the keep-alive work
                    case 401:
                        try
                        {
                            // As in onDestroy, a null field is swallowed; the field is not
                            // cleared, so a repeated 401 cancels the same id again.
                            WorkManagerImpl.getInstance(ApplicationLoader.context).cancelWorkById(
                                    service.keepAliveRequest.getId());
                        }
                        catch (Exception e)
                        {

                        }

                        break;
                }
            }

        }
    }
}
