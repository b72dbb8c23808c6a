/*
 * Holds one shared Android Context in a public volatile field that callers assign. getContext
 * returns it, or throws NullContextException while the field is still null.
 */
package com.torrara.argocommon.context;

import android.content.Context;

import com.torrara.argocommon.context.exception.NullContextException;

public class ContextProvider {
    public static volatile Context context;

    public static Context getContext() {
        if (context == null) {
            throw new NullContextException("ContextProvider is not initialized. Call initialize() first.");
        }
        return context;
    }
}
