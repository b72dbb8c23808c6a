/*
 * Manages an established session with the server: keep-alive and disconnect requests are sent as
 * freshly built, RSA-encrypted, padded, gzipped, Base64 Authorization headers carrying a SHA-256
 * hex of uuid plus token as the session id. sendRequest cancels the earlier call of the same kind
 * when its id is passed, records the new call id, and reduces every outcome to a SessionResult for
 * a RequestCallback. One shared instance is replaced by setupNewInstance and read through
 * getInstance.
 */
package com.torrara.argoconnect.session;

import android.util.Base64;

import androidx.annotation.NonNull;

import com.torrara.argocommon.logger.LogArea;
import com.torrara.argocommon.logger.Logger;
import com.torrara.argoconnect.session.definition.SessionRequest;
import com.torrara.argoconnect.session.definition.SessionResult;
import com.torrara.argoconnect.session.model.SessionPayload;
import com.torrara.networksuite.client.WebClient;
import com.torrara.networksuite.client.analysis.WebFailureAnalyzer;
import com.torrara.networksuite.client.callback.HttpResponseCallback;
import com.torrara.networksuite.client.model.WebResponseResult;
import com.torrara.networksuite.client.util.WebHeaders;
import com.torrara.networksuite.utility.UrlUtils;
import com.torrara.securityfusion.asymmetric.rsa.RsaEncryption;
import com.torrara.securityfusion.compression.GzipCompressor;
import com.torrara.securityfusion.exception.AsymmetricException;
import com.torrara.securityfusion.exception.CompressionException;
import com.torrara.securityfusion.exception.MessageDigestException;
import com.torrara.securityfusion.obfuscation.DataObfuscator;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class ArgoSessionManager {

    /**
     * Volatile so a replacement by setupNewInstance is seen by threads reading it in getInstance
     * or KeepAliveResultCallback.
     */
    public static volatile ArgoSessionManager instance;

    /**
     * Ids of the latest keep-alive and disconnect calls; null until the first call of each kind
     * returns from fetchHttpDataAsync.
     */
    public String keepAliveCallId = null;
    public String disconnectCallId = null;

    /**
     * Starts at construction time, so the keep-alive gap check counts from session start until the
     * first success.
     */
    public long lastSuccessfulKeepAlive;

    public final WebClient client;
    public final String serverUrl;
    public final String credentialsHash;

    /**
     * Shared by all instances.
     */
    public static final GzipCompressor gzipCompressor = new GzipCompressor();

    @FunctionalInterface
    public interface RequestCallback {
        void onResult(SessionResult result);
    }

    public ArgoSessionManager(String ip, int port, String uuid, String token)
            throws MessageDigestException {

        // The final argument false is passed unchanged, as in ArgoAuthenticator.
        this.serverUrl = UrlUtils.buildSecureConnectionUrl(ip, port, false);

        // Calculate SHA256 hash of uuid + token
        final String combined = uuid + token;
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            // Hashes the platform-default encoding of uuid followed by token; a null uuid or token
            // is concatenated as the text "null".
            byte[] hashBytes = digest.digest(combined.getBytes());
            StringBuilder hexString = new StringBuilder();
            for (byte b : hashBytes) {
                // Each byte becomes exactly two lowercase hex digits: 0x0A gives "a", padded to
                // "0a", and -1 masks to 0xff, giving "ff"; 32 hash bytes give a 64-character
                // string.
                String hex = Integer.toHexString(0xff & b);
                if (hex.length() == 1) hexString.append('0');
                hexString.append(hex);
            }
            this.credentialsHash = hexString.toString();
        } catch (Exception e) {
            throw new MessageDigestException("Failed to calculate SHA256", e);
        }

        this.lastSuccessfulKeepAlive = System.currentTimeMillis();
        // Uses system DNS, and each call is limited to 5 seconds.
        this.client = WebClient.customize()
                .useSystemDns()
                .setCallTimeout(5L, TimeUnit.SECONDS)
                .build();

        Logger.verboseForArea(
                LogArea.ARGO_CONNECT,
                "ArgoSession",
                "New SessionManager initialized with server at " + ip + ":" + port,
                null
        );
    }

    /**
     * Replaces the shared instance with a new one for the given server and credentials.
     */
    public static void setupNewInstance(String ip, Integer port, String uuid, String token)
            throws MessageDigestException {
        instance = new ArgoSessionManager(ip, port, uuid, token);
    }

    public static boolean hasInstance() {
        return instance != null;
    }

    public static ArgoSessionManager getInstance() {
        // Reads the volatile field once so the null check and the return see the same instance.
        ArgoSessionManager argoSession = instance;
        if (argoSession == null) {
            throw new IllegalStateException("ArgoSession is not initialized. Call setupNewInstance first.");
        }
        return argoSession;
    }

    /**
     * Sends the disconnect request; the latch is counted down when its result arrives, whatever
     * the result.
     */
    public final void endSession(CountDownLatch latch) {
        // Passing the stored disconnectCallId cancels an earlier disconnect still in flight before
        // the new one is sent.
        sendRequest(disconnectCallId, SessionRequest.REQUEST_DISCONNECTION, new SessionEndLatchCallback(latch));
    }

    @NonNull
    public final String createRequestBody(@NonNull SessionRequest request) throws AsymmetricException, CompressionException {

        SessionPayload payload = new SessionPayload(0);
        payload.setVersionThree();
        payload.setTime(System.currentTimeMillis());
        payload.setRequest(request);
        payload.setSessionId(credentialsHash);

        String jsonPayload = SessionPayload.GSON.toJson(payload);
        Logger.verboseForArea(
                LogArea.ARGO_CONNECT,
                "ArgoSession",
                "[" + request.value + "] Payload created",
                null
        );
        byte[] payloadData = jsonPayload.getBytes(StandardCharsets.UTF_8);

        byte[] encryptedPayload = RsaEncryption.encrypt(payloadData);
        byte[] paddedData = DataObfuscator.addRandomPadding(encryptedPayload);
        byte[] compressedData = gzipCompressor.compress(paddedData);
        return Base64.encodeToString(compressedData, Base64.NO_PADDING | Base64.NO_WRAP);
    }

    /**
     * Exceptions before or during queuing are caught and reported as FAILED synchronously on the
     * caller's thread; later outcomes arrive through the HTTP callback.
     */
    public final void sendRequest(String previousCallId, @NonNull SessionRequest request, RequestCallback callback) {

        WebClient client = this.client; // local variable

        try {
            if (previousCallId != null) {
                // Cancels the earlier call of the same kind so only the newest request of that
                // kind can report a result.
                client.cancelCall(previousCallId);
            }

            // Create auth body for each request
            final String requestBody = createRequestBody(request);

            WebHeaders headers = new WebHeaders()
                    .addHeader("Authorization", requestBody);

            String callId = client.fetchHttpDataAsync(serverUrl, headers, new HttpResponseCallback() {
                @Override
                public void onFailure(@NonNull IOException exception, @NonNull WebFailureAnalyzer.FailureReason reason) {
                    Logger.warnForArea(
                            LogArea.ARGO_CONNECT,
                            "ArgoSession",
                            "[" + request.value + "] - Failed with reason: " + reason.name(),
                            exception
                    );
                    callback.onResult(SessionResult.FAILED);
                }

                @Override
                public void onSuccess(@NonNull WebResponseResult result) {

                    Logger.verboseForArea(
                            LogArea.ARGO_CONNECT,
                            "ArgoSession",
                            "[" + request.value + "] - Response Code: " + result.getResponseCode(),
                            null
                    );

                    Logger.verboseForArea(
                            LogArea.ARGO_CONNECT,
                            "ArgoSession",
                            "[" + request.value + "] - Response Body: " + result.getResponseBody(),
                            null
                    );

                    if (!result.isSuccessful()) {
                        Logger.warnForArea(
                                LogArea.ARGO_CONNECT,
                                "ArgoSession",
                                "[" + request.value + "] - Response was not successful",
                                null
                        );
                        callback.onResult(SessionResult.FAILED);
                        return;
                    }

                    if (!result.hasBody()) {
                        Logger.warnForArea(
                                LogArea.ARGO_CONNECT,
                                "ArgoSession",
                                "[" + request.value + "] - Response has no body",
                                null
                        );
                        callback.onResult(SessionResult.FAILED);
                        return;
                    }

                    final String body = result.getResponseBody();

                    // data parity
                    final boolean parityCheckSuccess = body.length() % 2 != 0;

                    Logger.debugForArea(
                            LogArea.ARGO_CONNECT,
                            "ArgoSession",
                            "[" + request.value + "] - Parity Check Success: " + parityCheckSuccess,
                            null
                    );

                    if (parityCheckSuccess) {
                        callback.onResult(SessionResult.SUCCESS);
                    } else {
                        callback.onResult(SessionResult.ERROR);
                    }
                }
            });

            // Call ids are recorded only for disconnect and keep-alive; any other request type is
            // not tracked and cannot be cancelled later.
            if (request == SessionRequest.REQUEST_DISCONNECTION) {
                disconnectCallId = callId;
            } else if (request == SessionRequest.REQUEST_KEEP_ALIVE) {
                keepAliveCallId = callId;
            }

        } catch (Exception e) {
            Logger.warnForArea(
                    LogArea.ARGO_CONNECT,
                    "ArgoSession",
                    "[" + request.value + "] - Exception occurred: " + e.getMessage(),
                    e
            );
            callback.onResult(SessionResult.FAILED);
        }
    }
}
