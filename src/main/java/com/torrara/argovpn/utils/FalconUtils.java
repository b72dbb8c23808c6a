/*
 * Downloads a list of server configurations over HTTP and turns the response body, which is Base64
 * text holding an envelope around compressed data, into typed objects. The constructor builds one
 * client that fetchServers reuses; fetchServers checks status and body, passes the body text
 * through decompress, then parses the resulting JSON with Gson. Both methods wrap any failure in a
 * new Exception that keeps the original cause.
 */
package com.torrara.argovpn.utils;

import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import dns.DnsConfig;
import envelope.Envelope;
import http.HttpCall;
import http.HttpClient;
import http.HttpRequest;
import http.HttpResponse;
import kotlinx.coroutines.scheduling.Decompressor;
import servers.ServerProvider;

public final class FalconUtils implements ServerProvider {
    /**
     * Built once in the constructor and shared by every fetchServers call.
     */
    public final HttpClient client;

    public interface ConfigFetcher {}

    public FalconUtils() {
        // Starts from the shared builder, then overrides the timeout to ten seconds and sets the
        // shared resolver before the client is built.
        HttpClient.Builder b = NetworkConfig.Holder.INSTANCE.newClientBuilder();
        b.timeout(10L, TimeUnit.SECONDS);
        b.dns(DnsConfig.Holder.INSTANCE.resolver);

        client = new HttpClient(b);
    }

    public static String decompress(final String text) throws Exception {
        try {
            Decompressor dec = new Decompressor(1);
            // converting base64 string to byte string
            final byte[] source = Base64.decode(text, Base64.DEFAULT);
            // unwrapping the nested payload and decompressing its bytes
            String str = new String(
                            dec
                            .decompress(
                                Envelope
                                .parseFrom(source)
                                .payload()
                                .inner()
                                .inner()
                                .data)
                            );
            
            return str;
        } catch(final Exception e) {
            // The cause keeps the real failure, such as invalid Base64 or an envelope that cannot
            // be parsed.
            throw new Exception("FalconUtils decompression failed", e);
        }
    }

    public final ArrayList<com.torrara.argovpn.model.ServerConfig> fetchServers() throws Exception {
        try {
            final HttpRequest.Builder reqBuilder = new HttpRequest.Builder();
            reqBuilder.url("https://configs.example/servers/lib.br");
            final HttpRequest request = reqBuilder.build();

            HttpResponse response = HttpCall.create(client, request, false).execute();
            // Only an exact 200 passes, so other 2xx codes such as 204 also fail here.
            if (response.code != 200) {
                throw new Exception("Falcon server info retrieve was not successful. response: " + response.code);
            }
            if (response.body == null) {
                throw new Exception("Falcon server info response was null");
            }

            final String originalContent = FalconUtils.decompress(response.body.text());

            Gson gson = new Gson();
            // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
            // ServerConfig objects instead of maps.
            Type type = new TypeToken<ArrayList<com.torrara.argovpn.model.ServerConfig>>(){}.getType();

            final ArrayList<com.torrara.argovpn.model.ServerConfig> configs = gson.fromJson(originalContent, type);
            // fromJson can return null, for example when the JSON text is the literal null.
            if (configs == null) {
                throw new NullPointerException("Falcon object result was null");
            }

            return configs;
        } catch(final Exception e) {
            // Also rewraps the status, null-body and decompression exceptions thrown above, so
            // they reach callers as causes.
            throw new Exception("Exception occurred during config reading", e);
        }
    }
}
