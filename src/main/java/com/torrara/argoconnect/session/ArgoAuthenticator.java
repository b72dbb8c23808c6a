/*
 * Runs one authentication exchange with the server and merges the server's reply into the held
 * ConnectionInfo. A fresh AES-256 key yields a derived secret, and that secret plus a random salt
 * yield an AES-GCM key and nonce; the secret and salt travel in an RSA-encrypted, padded, gzipped,
 * Base64 payload sent as the Authorization header. initialize fills the key material and client,
 * createEncryptedPayload reads them and sets payloadMac, and decryptResponse needs all of them, so
 * startAuthentication calls them in that order. authInProgress stops a second start from
 * overlapping a running one.
 */
package com.torrara.argoconnect.session;

import android.util.Base64;

import androidx.annotation.NonNull;

import at.favre.lib.bytes.Bytes;
import at.favre.lib.hkdf.HKDF;

import com.torrara.argocommon.logger.LogArea;
import com.torrara.argocommon.logger.Logger;
import com.torrara.argoconnect.session.callback.AuthenticatorCallback;
import com.torrara.argoconnect.session.definition.AuthError;
import com.torrara.argoconnect.session.definition.SessionRequest;
import com.torrara.argoconnect.session.model.ConnectionInfo;
import com.torrara.argoconnect.session.model.SessionPayload;
import com.torrara.networksuite.client.WebClient;
import com.torrara.networksuite.client.analysis.WebFailureAnalyzer;
import com.torrara.networksuite.client.callback.HttpResponseCallback;
import com.torrara.networksuite.client.model.WebResponseResult;
import com.torrara.networksuite.client.util.WebHeaders;
import com.torrara.networksuite.proxy.ProxyFactory;
import com.torrara.networksuite.utility.UrlUtils;
import com.torrara.securityfusion.asymmetric.AsymmetricKey;
import com.torrara.securityfusion.asymmetric.rsa.RsaEncryption;
import com.torrara.securityfusion.asymmetric.rsa.RsaMac;
import com.torrara.securityfusion.authenticated.AesGcmEncryption;
import com.torrara.securityfusion.compression.GzipCompressor;
import com.torrara.securityfusion.derivation.HKDFDerivation;
import com.torrara.securityfusion.derivation.KeyIvPair;
import com.torrara.securityfusion.exception.AsymmetricException;
import com.torrara.securityfusion.exception.AuthenticatedEncryptionException;
import com.torrara.securityfusion.exception.BouncyCastleNotInitializedException;
import com.torrara.securityfusion.exception.CompressionException;
import com.torrara.securityfusion.exception.KeyDerivationException;
import com.torrara.securityfusion.obfuscation.DataObfuscator;
import com.torrara.securityfusion.provider.BouncyCastleProviderManager;
import com.torrara.securityfusion.utility.ByteArrayUtils;
import com.torrara.securityfusion.utility.RandomUtils;

import java.io.IOException;
import java.net.Proxy;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.SecureRandom;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.jcajce.spec.AEADParameterSpec;

public class ArgoAuthenticator {

    public final AuthenticatorCallback callback;
    /**
     * Claimed by compareAndSet in startAuthentication; cleared by notifyFailure and by the finally
     * block that ends response handling, so the next attempt can start.
     */
    public final AtomicBoolean authInProgress = new AtomicBoolean(false);
    public final AesGcmEncryption aesGcm;

    public final ConnectionInfo connectionInfo;
    public WebClient client;
    public final boolean useProxy;
    /**
     * Used only by createWebClient when useProxy is true; these fields are not final, so they can
     * be changed before initialize builds the client.
     */
    public String proxyHost = "127.0.0.1";
    public int proxyPort = 10941;
    /**
     * aesKey and aesNonce stay null until initialize runs, so decryptResponse before that throws a
     * NullPointerException at the length check, outside its try block.
     */
    public byte[] aesKey;
    public byte[] aesNonce;
    /**
     * Sent Base64-encoded in the payload alongside derivedSecret, from which initialize derived
     * aesKey and aesNonce, so the server receives the inputs for the same key and nonce.
     */
    public byte[] randomSalt;
    public byte[] derivedSecret;
    /**
     * HMAC-SHA256 of the exact Authorization header value, set by createEncryptedPayload and used
     * as GCM associated data in decryptResponse, so a reply decrypts only if it was bound to this
     * same payload.
     */
    public byte[] payloadMac;

    public ArgoAuthenticator(ConnectionInfo connectionInfo, boolean useProxy, AuthenticatorCallback callback) {
        this.connectionInfo = connectionInfo;
        this.callback = callback;
        this.useProxy = useProxy;
        aesGcm = new AesGcmEncryption();
    }

    /**
     * The callback may be null here; it is told first, then the in-progress flag is cleared so a
     * retry from inside the callback is still refused until this returns.
     */
    public final void notifyFailure(AuthError error) {
        if(callback != null) {
            callback.onAuthError(error);
        }
        authInProgress.set(false);
        Logger.warnForArea(
                LogArea.ARGO_CONNECT,
                "ArgoAuthenticator",
                "Authentication Failed: " + error,
                null
        );
    }

    /**
     * A proxied client goes through proxyHost:proxyPort over HTTP; otherwise the client is built
     * with useAnyGuideResolver instead.
     */
    public final WebClient createWebClient() {
        if(useProxy) {
            Logger.debugForArea(
                    LogArea.ARGO_CONNECT,
                    "ArgoAuthenticator",
                    "Auth With Proxy...",
                    null
            );
            Proxy proxy = ProxyFactory.getHttpProxy(proxyHost, proxyPort);
            return WebClient.customize()
                    .setProxy(proxy)
                    .build();
        }
        Logger.debugForArea(
                LogArea.ARGO_CONNECT,
                "ArgoAuthenticator",
                "Auth WithOUT Proxy...",
                null
        );
        return WebClient.customize()
                .useAnyGuideResolver()
                .build();
    }

    /**
     * Takes the Base64 response body and returns the plaintext; a wrong tag, wrong associated data
     * or bad input all end as AuthenticatedEncryptionException unless the provider turns out to be
     * missing.
     */
    public final byte[] decryptResponse(String encryptedData)
            throws AuthenticatedEncryptionException, BouncyCastleNotInitializedException {

        final byte[] encryptedResponseData = Base64.decode(encryptedData, Base64.DEFAULT);
        // A 16-byte key passes and a 15-byte key is rejected with IllegalArgumentException, which
        // is not wrapped by the catch below.
        if (aesKey.length < 16) {
            throw new IllegalArgumentException("Key length must be longer than MAC (Tag) size");
        }
        try {
            // The "BC" provider is requested by name on the next line, so it has to be installed
            // first.
            BouncyCastleProviderManager.getInstance().ensureProviderInstalled();
            final Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding", "BC");
            // The MAC of the sent payload is bound to the response as associated data
            final AEADParameterSpec spec = new AEADParameterSpec(aesNonce, 128, payloadMac);
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(aesKey, "AES"), spec);
            return cipher.doFinal(encryptedResponseData);
        } catch (Exception e) {
            // After any failure, a missing provider is reported as its own exception type so it is
            // not mistaken for a bad response.
            if (!BouncyCastleProviderManager.isBouncyCastleInstalled()) {
                throw new BouncyCastleNotInitializedException("BouncyCastle does not initialized?", e);
            }
            throw new AuthenticatedEncryptionException("Could not decrypt using AES/GCM", e);
        }
    }

    /**
     * Requires initialize to have run, since randomSalt and derivedSecret are encoded into the
     * payload; as a side effect it overwrites payloadMac for the later decryptResponse.
     */
    public final String createEncryptedPayload() throws AsymmetricException, CompressionException {

        final SessionPayload sessionPayload = new SessionPayload(0);
        sessionPayload.setTime(System.currentTimeMillis());
        sessionPayload.setRequest(SessionRequest.REQUEST_AUTHENTICATION);
        sessionPayload.setVersionThree();
        sessionPayload.setProtocol(connectionInfo.getProtocol());
        // NO_PADDING and NO_WRAP give a single line without trailing '=' characters: the 32-byte
        // salt encodes to 43 characters instead of 44.
        sessionPayload.setSalt(Base64.encodeToString(randomSalt, Base64.NO_PADDING | Base64.NO_WRAP));
        sessionPayload.setSecret(Base64.encodeToString(derivedSecret, Base64.NO_PADDING | Base64.NO_WRAP));

        final String rawPayload = SessionPayload.GSON.toJson(sessionPayload);

        Logger.debugForArea(
                LogArea.ARGO_CONNECT,
                "ArgoAuthenticator",
                "Auth Payload [RAW] created",
                null
        );

        // Encrypt + Pad + Compress
        final byte[] encryptedPayload = RsaEncryption.encrypt(rawPayload.getBytes());
        // Padding is added to the RSA ciphertext, and gzip then compresses the padded bytes, so
        // the server must undo them in reverse: decode, gunzip, strip padding, decrypt.
        final byte[] paddedData = DataObfuscator.addRandomPadding(encryptedPayload);
        final byte[] compressedData = new GzipCompressor().compress(paddedData);
        final String encodedCompressedPayload = Base64.encodeToString(compressedData, Base64.NO_PADDING | Base64.NO_WRAP);

        // The MAC is computed over the bytes of the Base64 text, the same string sent as the
        // header, not over the compressed bytes.
        final byte[] payloadBytes = encodedCompressedPayload.getBytes();

        final String publicKeyBase64 =
                "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAz/M4JOwjHadx2ZsZZOATv0sT+YCtleYy4BPBBYA1KKypT59gVc5y1geVIbV6ssktTGnWE7q2BQsKG6QLZ13Xzdc/uYHm8hcQewlsUrh5i3qs9kyZSHXV9TqPna4sKX9pVxMxO+PfUWABzygRgDdpP3x/Y8my7oh3NVbRKrWrabcAtuyL3mdQGCWHooaVQfYttLWBuCSDUF8C5AnDUNQ5DnOrQFt8bKMQoqt7aj97Ecf2TiU0jxUAKt5QpmuS+Yjrny6/U7aCFU9iP+uQFwKNBRpxwlR/OS4mIq9gCWkrI7FWJ2i4AGU878IwiwGKYwvJK2Pyk3+6fW4dVg7+K+6B7QIDAQAB";

        // Parsing and re-encoding yields the key's encoded bytes, which feed HKDF below.
        final byte[] publicKeyEncoded = AsymmetricKey.parsePublicKey(publicKeyBase64, "RSA").getEncoded();

        // HMAC key is derived from the server's public key
        final HKDF hkdf = HKDF.fromHmacSha256();
        final Charset charset = StandardCharsets.UTF_8;
        Objects.requireNonNull(charset, "provided charset must not be null");
        // Only the HKDF expand step runs, with the encoded key as pseudo-random key and
        // "Argo-RSA-MAC-Key" as info, producing 32 bytes; the inputs are constant, so every call
        // yields the same 256-bit HMAC key.
        final byte[] macKeyBytes = hkdf.expand(publicKeyEncoded, Bytes.wrap("Argo-RSA-MAC-Key".getBytes(charset)).array(), 32);
        final SecretKeySpec macSecretKey = new SecretKeySpec(macKeyBytes, "HmacSHA256");

        // RsaMac.mac is one shared static Mac, created lazily on first use; locking its class
        // keeps init, update and doFinal from different threads from interleaving.
        synchronized (RsaMac.class) {
            try {
                if (RsaMac.mac == null) {
                    try {
                        RsaMac.mac = Mac.getInstance("HmacSHA256");
                    } catch (Exception e) {
                        throw new IllegalStateException("Could not get cipher instance", e);
                    }
                }
                RsaMac.mac.init(macSecretKey);
                RsaMac.mac.update(payloadBytes);
            } catch (InvalidKeyException e) {
                // Becomes an unchecked exception, which startAuthentication's catch around this
                // call reports as PAYLOAD_ENCRYPTION_FAILED.
                throw new IllegalStateException("Error during HMAC calculation");
            }

            // Save MAC bytes for usage
            payloadMac = RsaMac.mac.doFinal();
        }
        return encodedCompressedPayload;
    }

    /**
     * Regenerates every per-attempt value on each call, so a retried authentication never reuses
     * an earlier key, nonce or salt; synchronized so concurrent calls do not mix fields from two
     * runs.
     */
    public final synchronized void initialize() throws AuthenticatedEncryptionException,
            BouncyCastleNotInitializedException, KeyDerivationException {

        final BouncyCastleProviderManager providerManager = BouncyCastleProviderManager.getInstance();
        // Fails fast when the provider cannot be installed, before any key material is generated.
        if(!providerManager.ensureProviderInstalled()) {
            throw new BouncyCastleNotInitializedException("Failed to install BC provider.");
        }

        final long startTime = System.currentTimeMillis();
        final Key generatedKey;
        try {
            final SecureRandom random = new SecureRandom();
            final KeyGenerator keyGen = KeyGenerator.getInstance("AES");
            // 256-bit AES key from a fresh SecureRandom; only its encoded bytes are used, as HKDF
            // input.
            keyGen.init(256, random);
            generatedKey = keyGen.generateKey();
        } catch (Exception e) {
            throw new AuthenticatedEncryptionException("Error creating AES secret", e);
        }

        // 32 random bytes, stored as randomSalt and sent to the server.
        final byte[] salt = new byte[32];
        RandomUtils.secureRandom.nextBytes(salt);
        randomSalt = salt;
        final byte[] secret = generatedKey.getEncoded();
        derivedSecret = HKDFDerivation.derive(secret);
        // Key and nonce come from derivedSecret and the salt, both of which are in the payload.
        final KeyIvPair keyIvPair = HKDFDerivation.deriveKeyIvPair(derivedSecret, randomSalt);

        aesKey = keyIvPair.key;
        aesNonce = keyIvPair.iv;
        // A new client is built on each initialize, so changes to the proxy fields take effect on
        // the next attempt.
        client = createWebClient();
        final long endTime = System.currentTimeMillis();
        Logger.verboseForArea(
                LogArea.ARGO_CONNECT,
                "ArgoAuthenticator",
                String.format(Locale.ENGLISH, "Authenticator init took %d ms", (endTime - startTime)),
                null
        );
    }

    /**
     * Mutates and returns the held instance: uuid and token are always overwritten, even with
     * null, while ws path, gRPC service name and headers are replaced only when the reply supplies
     * them.
     */
    public final ConnectionInfo mergeConnectionInfo(ConnectionInfo info) {
        connectionInfo.setUuid(info.getUuid());
        connectionInfo.setToken(info.getToken());
        if(info.getWsPath() != null) {
            connectionInfo.setWsPath(info.getWsPath());
        }
        if(info.getGrpcServiceName() != null) {
            connectionInfo.setGrpcServiceName(info.getGrpcServiceName());
        }
        if(info.getHeaders() != null) {
            connectionInfo.setHeaders(info.getHeaders());
        }
        return connectionInfo;
    }

    /**
     * Returns as soon as the request is queued; the result arrives later through the callback, and
     * authInProgress stays true until then.
     */
    public final void startAuthentication() {

        final ConnectionInfo connectionInfo = this.connectionInfo;
        // Only the caller that flips false to true proceeds; a concurrent second caller takes the
        // else branch and gets no callback.
        final boolean startAuth = authInProgress.compareAndSet(false, true);
        if(startAuth) {
            try {

                // Any exception from here to the asynchronous call falls through to the outer
                // catch and is reported as AUTHENTICATOR_INIT_FAILED.
                initialize();

                final String url = UrlUtils.buildSecureConnectionUrl(
                        connectionInfo.getHostName(),
                        connectionInfo.getPort(),
                        false
                );

                Logger.verboseForArea(
                        LogArea.ARGO_CONNECT,
                        "ArgoAuthenticator",
                        "Auth URL: " + url,
                        null
                );

                final String createdPayload;
                try {
                    createdPayload = createEncryptedPayload();
                } catch (Exception e) {
                    Logger.warnForArea(
                            LogArea.ARGO_CONNECT,
                            "ArgoAuthenticator",
                            "Failed to generate encrypted payload.",
                            e
                    );
                    notifyFailure(AuthError.PAYLOAD_ENCRYPTION_FAILED);
                    // notifyFailure has already cleared authInProgress, so returning here leaves
                    // the authenticator ready for another attempt.
                    return;
                }

                Logger.verboseForArea(
                        LogArea.ARGO_CONNECT,
                        "ArgoAuthenticator",
                        "Auth Payload [ENC]: " + createdPayload,
                        null
                );

                final WebHeaders headers = new WebHeaders()
                        .addHeader("Authorization", createdPayload);

                // The callback runs later, after startAuthentication has returned; the outer catch
                // does not cover exceptions raised inside it.
                client.fetchHttpDataAsync(url, headers, new HttpResponseCallback() {

                    @Override
                    public void onFailure(@NonNull IOException exception,
                                          @NonNull WebFailureAnalyzer.FailureReason reason) {

                        Logger.warnForArea(
                                LogArea.ARGO_CONNECT,
                                "ArgoAuthenticator",
                                "AuthConnection Failed: " + reason.name(),
                                exception
                        );

                        notifyFailure(AuthError.SERVER_CONNECTION_FAILED);
                    }

                    @Override
                    public void onSuccess(@NonNull WebResponseResult result) {

                        Logger.verboseForArea(
                                LogArea.ARGO_CONNECT,
                                "ArgoAuthenticator",
                                "Auth Response Code: " + result.getResponseCode(),
                                null
                        );

                        Logger.verboseForArea(
                                LogArea.ARGO_CONNECT,
                                "ArgoAuthenticator",
                                "Auth Response Body: " + result.getResponseBody(),
                                null
                        );

                        // A non-successful status or a missing body returns before the try block,
                        // so the finally below does not run; notifyFailure clears the flag
                        // instead.
                        if (!result.isSuccessful()) {
                            Logger.warnForArea(
                                    LogArea.ARGO_CONNECT,
                                    "ArgoAuthenticator",
                                    "Auth response was not successful",
                                    null
                            );
                            notifyFailure(AuthError.UNSUCCESSFUL_RESPONSE_FROM_SERVER);
                            return;
                        }
                        if (!result.hasBody()) {
                            Logger.warnForArea(
                                    LogArea.ARGO_CONNECT,
                                    "ArgoAuthenticator",
                                    "Auth response is NULL",
                                    null
                            );
                            notifyFailure(AuthError.AUTH_RESPONSE_IS_NULL);
                            return;
                        }

                        Logger.debugForArea(
                                LogArea.ARGO_CONNECT,
                                "ArgoAuthenticator",
                                "Starting to authenticate with " + connectionInfo.getHostName(),
                                null
                        );

                        final String encryptedResponseBody = result.getResponseBody();
                        try {
                            // Decryption, UTF-8 conversion, parsing and merging all share one
                            // catch, so any of them failing is reported as AUTH_DECRYPTION_FAILED.
                            final byte[] decryptedData = decryptResponse(encryptedResponseBody);
                            final String decryptedAuth = ByteArrayUtils.toUtf8String(decryptedData);

                            Logger.verboseForArea(
                                    LogArea.ARGO_CONNECT,
                                    "ArgoAuthenticator",
                                    "Auth response decrypted",
                                    null
                            );

                            // update in-memory connection info
                            final ConnectionInfo updatedInfo = ConnectionInfo.parse(decryptedAuth);
                            final ConnectionInfo mergedInfo = mergeConnectionInfo(updatedInfo);

                            callback.onAuthSuccess(mergedInfo);

                        } catch (Exception e) {
                            Logger.warnForArea(
                                    LogArea.ARGO_CONNECT,
                                    "ArgoAuthenticator",
                                    "Response decryption failed.",
                                    e
                            );
                            notifyFailure(AuthError.AUTH_DECRYPTION_FAILED);
                        } finally {
                            // Runs after both success and decryption failure: outstanding calls on
                            // this client are cancelled and the flag is cleared.
                            client.cancelAllCalls();
                            authInProgress.set(false);
                        }
                    }
                });
            } catch (Exception e) {
                Logger.errorForArea(
                        LogArea.ARGO_CONNECT,
                        "ArgoAuthenticator",
                        "ArgoAuthenticator initialization failed",
                        e
                );
                notifyFailure(AuthError.AUTHENTICATOR_INIT_FAILED);
            }

        } else {
            // Ignored requests are only logged; no callback is made for them.
            Logger.debugForArea(
                    LogArea.ARGO_CONNECT,
                    "ArgoAuthenticator",
                    "Authentication request is already in progress.",
                    null
            );
        }
    }
}
