package com.torrara.argovpn.validator;

import java.util.concurrent.ThreadFactory;

//-----------------------------------------------------------------------------
// NAMED SERVICE THREAD FACTORY
//-----------------------------------------------------------------------------

/**
 * Creates background threads for the validator executor (type 0)
 * and for the VPN speed notifier (any other type).
 * Sets appropriate names and priorities for the worker threads.
 *
 */
public final class NamedThreadFactory implements ThreadFactory {

    public final int type;

    public NamedThreadFactory(int type) {
        this.type = type;
    }

    @Override
    public final Thread newThread(Runnable r) {
        // Type 0 threads are non-daemon, so ConnectionValidator.shutdown must stop the executor or
        // they keep the process alive; other types are daemon threads at minimum priority.
        switch (type) {
            case 0: {
                Thread thread = new Thread(r, "ConnectionValidator-Worker");
                thread.setPriority(Thread.NORM_PRIORITY);
                return thread;
            }
            default: {
                Thread thread = new Thread(r, "VpnSpeedNotifier-Worker");
                thread.setDaemon(true);
                thread.setPriority(Thread.MIN_PRIORITY);
                return thread;
            }
        }
    }
}
