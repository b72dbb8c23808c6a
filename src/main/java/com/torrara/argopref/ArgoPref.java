package com.torrara.argopref;

import android.content.Context;

import com.torrara.argocommon.context.ContextProvider;
import com.torrara.argopref.provider.KeyValueManager;

/**
 * @desc Central access point for the ArgoPref preferences system.
 *
 * <p>
 * Provides global access to {@link KeyValueManager}.
 * Uses the Singleton design pattern to ensure a single shared instance.
 * </p>
 *
 *
 */
public class ArgoPref {

    private final KeyValueManager keyValueManager;

    /**
     * Returns the singleton instance of {@link ArgoPref}.
     *
     * @return the shared instance
     */
    public static ArgoPref getInstance() {
        // The holder class loads on the first call, so ArgoPref is built lazily and the JVM's
        // class initialization makes creation thread-safe.
        return LazyHolder.INSTANCE;
    }

    /**
     * Returns the {@link KeyValueManager} instance.
     *
     * @return the {@link KeyValueManager} used by this module
     */
    public KeyValueManager getKeyValueManager() {
        return keyValueManager;
    }

    /**
     * Initializes the {@link ArgoPref} instance with the application {@link Context}.
     */
    private ArgoPref() {
        // ContextProvider has to be ready before the first getInstance call, since the instance is
        // built only once.
        Context context = ContextProvider.getContext();
        keyValueManager = new KeyValueManager(context);
    }

    public static class LazyHolder {
        /**
         * Created when LazyHolder is first touched and never replaced afterwards.
         */
        static final ArgoPref INSTANCE = new ArgoPref();

        private LazyHolder(){}
    }
}
