/*
 * Runnable that delivers a failed proxy check to a callback. It always reports failure with
 * response code -1 and the stored exception.
 */
package com.torrara.networksuite.proxy;

import com.torrara.networksuite.proxy.callback.ProxyCheckCallback;

import java.io.IOException;

public final class ProxyCheckNotifier implements Runnable {
    // 0 reports an I/O failure, any other value a general error
    private final int notificationType;
    private final ProxyCheckCallback callback;
    private final Exception exception;

    @Override
    public final void run() {
        // Type 0 casts the exception to IOException before passing it, and any other type passes
        // it as is; either way the callback receives the same object.
        switch (this.notificationType) {
            case 0:
                this.callback.onProxyCheckCompleted(false, -1, (IOException) this.exception);
                return;
            default:
                this.callback.onProxyCheckCompleted(false, -1, this.exception);
                return;
        }
    }

    public ProxyCheckNotifier(ProxyCheckCallback proxyCheckCallback, Exception exception, int i) {
        this.notificationType = i;
        this.callback = proxyCheckCallback;
        this.exception = exception;
    }
}
