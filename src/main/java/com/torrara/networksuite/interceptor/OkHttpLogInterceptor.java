/*
 * Logs each HTTP exchange passing through an OkHttp chain. Before forwarding, it logs the request
 * URL, connection and headers. After the downstream chain returns, it logs the response URL,
 * elapsed time and headers, then passes the response back unchanged.
 */
package com.torrara.networksuite.interceptor;

import androidx.annotation.NonNull;

import com.torrara.argocommon.logger.LogArea;
import com.torrara.argocommon.logger.Logger;

import java.io.IOException;
import java.util.Locale;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class OkHttpLogInterceptor implements Interceptor {
    private static final String TAG = "OkHttpLogInterceptor";

    @NonNull
    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        Request request = chain.request();

        // Elapsed time is a nanoTime difference divided by 1e6 to give milliseconds, so 2,500,000
        // ns prints as 2.5ms.
        long t1 = System.nanoTime();
        Logger.debugForArea(LogArea.HTTP_INTERCEPTOR, TAG, String.format("Sending request %s on %s%n%s", request.url(), chain.connection(), request.headers()), null);

        Response response = chain.proceed(request);

        long t2 = System.nanoTime();
        Logger.debugForArea(LogArea.HTTP_INTERCEPTOR, TAG, String.format(Locale.US, "Received response for %s in %.1fms%n%s",
                response.request().url(), (t2 - t1) / 1e6d, response.headers()), null);

        return response;
    }
}
