package com.torrara.argoconnect.kyla.utility;

import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torrara.argocommon.logger.LogArea;
import com.torrara.argocommon.logger.Logger;
import com.torrara.argoconnect.kyla.definition.TlsCipherSuite;
import com.torrara.argoconnect.kyla.definition.TlsClientHello;
import com.torrara.argoconnect.kyla.definition.TlsCurve;
import com.torrara.argoconnect.kyla.definition.TlsGrease;
import com.torrara.argoconnect.kyla.definition.TlsKeyShare;
import com.torrara.argoconnect.kyla.definition.TlsVersion;
import com.torrara.argoconnect.kyla.model.KeyShare;
import com.torrara.argoconnect.kyla.model.KylaHelloSpec;
import com.torrara.argoconnect.kyla.model.UtlsExtension;
import com.torrara.argoconnect.kyla.serializer.KylaGson;
import com.torrara.argoconnect.session.definition.ConnectionProtocol;
import com.torrara.securityfusion.utility.RandomUtils;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * Utility class for constructing and resolving TLS ClientHello configurations
 * (uTLS) based on predefined or user-provided profiles.
 * <p>
 * Provides helper methods for generating valid uTLS ClientHello identifiers and
 * resolving expected connection protocols.
 */
public class KylaUtils {

    /**
     * Builds the final uTLS ClientHello identifier based on the given profile.
     * <p>
     * If {@code clientHelloProfileId} is "Custom",
     * {@code cipherSuites} and {@code extensions} must not be null. Otherwise, it treats
     * {@code clientHelloProfileId} as a known predefined uTLS ClientHelloID.
     *
     * @param clientHelloProfileId The ID of the ClientHello profile (e.g., "Custom" or a predefined ID).
     * @param cipherSuites         A list of cipher suite identifiers. Required if the profile is "Custom".
     * @param extensions           A list of uTLS extensions. Required if the profile is "Custom".
     * @return A String representing the uTLS ClientHello ID, or '$' followed by the Base64 JSON spec if custom.
     * @throws IllegalArgumentException If a custom profile is specified but required parameters are missing.
     */
    public static String buildClientHello(
            @NonNull String clientHelloProfileId,
            @Nullable List<Integer> cipherSuites,
            @Nullable LinkedList<UtlsExtension> extensions
    ) {
        // "Custom" selects a spec built from the given lists. Any other ID must name a
        // TlsClientHello profile.
        if (clientHelloProfileId.equals("Custom")) {
            if (cipherSuites == null || extensions == null) {
                throw new IllegalArgumentException("CipherSuite & Extension list can not be null on KYLA_CUSTOM clientHello");
            }
            KylaHelloSpec kylaHelloSpec = new KylaHelloSpec(cipherSuites, extensions);
            // KylaGson is used so the extension data maps are serialized with the shared
            // configuration.
            String kylaJson = KylaGson.gson.toJson(kylaHelloSpec);

            // The '$' prefix tells a custom spec apart from a plain profile ID. NO_WRAP keeps the
            // Base64 on one line with no line breaks.
            return "$" + Base64.encodeToString(kylaJson.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        }

        // An unknown profile ID leads to an IllegalArgumentException here rather than returning
        // null.
        TlsClientHello tlsClientHello = TlsClientHello.fromId(clientHelloProfileId);
        if (tlsClientHello == null)
            throw new IllegalArgumentException("Unexpected error: TlsClientHello for profile [" + clientHelloProfileId + "] was null!");

        return tlsClientHello.getID();
    }

    /**
     * Resolves the expected connection protocol based on the given ClientHello profile.
     * <p>
     * If a custom profile is selected, this method checks for HTTP/2 support by inspecting
     * ALPN extensions. Otherwise, it defers to the known behavior of the selected ClientHello ID.
     *
     * @param clientHelloProfileId The ID of the ClientHello profile.
     * @param extensions           List of ClientHello extensions, required if profile is "Custom".
     * @return A {@link ConnectionProtocol} (LUNA or ELLA) based on support for HTTP/2.
     * @throws IllegalArgumentException If profile is "Custom" and extensions are missing.
     */
    public static ConnectionProtocol resolveProtocol(
            @NonNull String clientHelloProfileId,
            @Nullable LinkedList<UtlsExtension> extensions
    ) {
        // For "Custom", the protocol follows the ALPN data: ELLA only if some ALPN extension lists
        // "h2".
        if (clientHelloProfileId.equals("Custom")) {
            if (extensions == null) {
                throw new IllegalArgumentException("Extension list can not be null on KYLA_CUSTOM clientHelloProfile");
            }

            for (UtlsExtension extension : extensions) {
                // Only extensions named exactly "ALPN" are checked, and the first one listing "h2"
                // ends the loop.
                if (extension.getName().equals("ALPN")) {
                    // The data under "AlpnProtocols" is cast to a List; a missing key gives null
                    // and is skipped.
                    List<?> protocols = (List<?>) extension.getData().get("AlpnProtocols");
                    if (protocols != null && protocols.contains("h2")) {
                        return ConnectionProtocol.CONNECTION_PROTOCOL_ELLA;
                    }
                }
            }
            // No ALPN extension, or no "h2" in any of them, gives LUNA.
            return ConnectionProtocol.CONNECTION_PROTOCOL_LUNA;
        }

        TlsClientHello tlsClientHello = TlsClientHello.fromId(clientHelloProfileId);
        if (tlsClientHello == null)
            throw new IllegalArgumentException("Unexpected error: TlsClientHello for profile [" + clientHelloProfileId + "] was null!");

        return tlsClientHello.supportsHttp2()
                ? ConnectionProtocol.CONNECTION_PROTOCOL_ELLA
                : ConnectionProtocol.CONNECTION_PROTOCOL_LUNA;
    }

    /**
     * Picks a random list of cipher suite codes, optionally led by the TLS 1.3 suites
     * and a GREASE value, padded with random suites up to a random count.
     *
     * @return A LinkedList of integer cipher suite codes.
     */
    public static LinkedList<Integer> randomCipherSuites() {
        LinkedList<Integer> cipherSuites = new LinkedList<>();
        // This is a mutable copy of all known suites, used only as the pool for random picks.
        List<TlsCipherSuite> allCipherSuites = new ArrayList<>(Arrays.asList(TlsCipherSuite.values()));

        // Maybe add the TLS 1.3 cipher suites
        if (RandomUtils.secureRandom.nextBoolean()) {
            cipherSuites.add(0x1301); // TLS_AES_128_GCM_SHA256
            cipherSuites.add(0x1302); // TLS_AES_256_GCM_SHA384
            cipherSuites.add(0x1303); // TLS_CHACHA20_POLY1305_SHA256

            // When the TLS 1.3 suites are included, their fixed order is kept about 80% of the
            // time and shuffled 20% of the time.
            if (RandomUtils.isWithinProbability(0.2)) {
                Collections.shuffle(cipherSuites);
            }
        }

        // Maybe add GREASE value
        if (RandomUtils.secureRandom.nextBoolean()) cipherSuites.addFirst(2570);

        // Fill up with random cipher suites (target size between 10 and the number of known suites - 1)
        int cipherSize = RandomUtils.randomInt(10, allCipherSuites.size() - 1);
        // The loop stops only when the target size is reached. Duplicates and the GREASE code are
        // skipped, so the pool must hold at least cipherSize distinct non-GREASE codes.
        while (cipherSuites.size() < cipherSize) {
            // Picks an index from 0 to size - 1 in the pool of known suites.
            int code = allCipherSuites.get(RandomUtils.randomInt(0, allCipherSuites.size() - 1)).getCode();

            // GREASE is only ever placed first, by the step above, and never among the filler
            // suites.
            if (code == 2570)
                continue;

            if (!cipherSuites.contains(code)) {
                cipherSuites.add(code);
            }
        }

        Logger.debugForArea(LogArea.ARGO_CONNECT, "KylaUtils", cipherSuites.size() + " cipher suites selected randomly", null);

        return cipherSuites;
    }

    /**
     * Builds the list of signature algorithm codes used by the SignatureAlgorithms extension.
     * <p>
     * It always includes a core set of schemes and may randomly add optional ones.
     *
     * @return A LinkedList of integer signature scheme codes.
     */
    public static LinkedList<Integer> buildSignatureAlgorithms() {
        LinkedList<Integer> algorithms = new LinkedList<>();

        algorithms.add(1027); // 0x0403 ecdsa_secp256r1_sha256
        algorithms.add(2052); // 0x0804 rsa_pss_rsae_sha256
        algorithms.add(1025); // 0x0401 rsa_pkcs1_sha256
        algorithms.add(1283); // 0x0503 ecdsa_secp384r1_sha384
        algorithms.add(2053); // 0x0805 rsa_pss_rsae_sha384
        algorithms.add(1281); // 0x0501 rsa_pkcs1_sha384
        algorithms.add(2054); // 0x0806 rsa_pss_rsae_sha512
        algorithms.add(1537); // 0x0601 rsa_pkcs1_sha512

        // An outer coin flip guards the optional schemes, so in about half of all calls none of
        // them is added.
        if (RandomUtils.secureRandom.nextBoolean()) {
            if (RandomUtils.secureRandom.nextBoolean()) {
                algorithms.add(2055); // 0x0807 ed25519
            }
            if (RandomUtils.secureRandom.nextBoolean()) {
                algorithms.add(515); // 0x0203 ecdsa_sha1
            }
            if (RandomUtils.secureRandom.nextBoolean()) {
                algorithms.add(1539); // 0x0603 ecdsa_secp521r1_sha512
            }
            if (RandomUtils.secureRandom.nextBoolean()) {
                algorithms.add(513); // 0x0201 rsa_pkcs1_sha1
            }
        }

        return algorithms;
    }

    /**
     * Builds the Supported Versions extension configuration.
     * <p>
     * This extension lists the TLS versions supported by the client.
     * Optionally includes a GREASE value based on the provided flag.
     *
     * @param hasGrease Whether to include a GREASE value in the supported versions.
     * @return A UtlsExtension instance representing the Supported Versions extension.
     */
    public static UtlsExtension buildSupportedVersionsExtension(boolean hasGrease) {
        // The GREASE value, when present, comes first, followed by TLS 1.3 and then TLS 1.2.
        List<Integer> versions = new LinkedList<>();

        if (hasGrease) {
            versions.add(TlsGrease.instance.getCode());
        }

        versions.add(TlsVersion.tls13.getCode());
        versions.add(TlsVersion.tls12.getCode());

        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("Versions", versions);
        return new UtlsExtension("SupportedVersions", map);
    }

    /**
     * Builds the Supported Groups (EllipticCurves) extension configuration.
     * <p>
     * This extension lists the elliptic curves supported for key exchange in TLS.
     * The base list includes X25519, P-256, and P-384.
     * If {@code hasGrease} is true, a GREASE value is prepended.
     * P-521 is added at random.
     *
     * @param hasGrease Whether to include a GREASE value at the beginning of the list.
     * @return A UtlsExtension instance representing the Supported Groups extension.
     */
    public static UtlsExtension buildSupportedCurvesExtension(boolean hasGrease) {
        List<Integer> curves = new LinkedList<>();

        if (hasGrease) {
            // GREASE goes first when requested.
            curves.add(TlsGrease.instance.getCode());
        }

        // Always offered curves (X25519, P-256 and P-384)
        curves.add(TlsCurve.x25519.getCode());
        curves.add(TlsCurve.curveP256.getCode());
        curves.add(TlsCurve.curveP384.getCode());

        // P-521 is added in about half of all calls.
        if (RandomUtils.secureRandom.nextBoolean()) curves.add(TlsCurve.curveP521.getCode());

        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("Curves", curves);
        return new UtlsExtension("SupportedCurves", map);
    }

    /**
     * Builds the Key Share extension configuration.
     * <p>
     * This extension advertises supported key share groups for key exchange in TLS.
     * Currently, it includes X25519 and, if {@code hasGrease} is true,
     * a leading GREASE key share.
     *
     * @param hasGrease Whether to include a GREASE value in the key shares.
     * @return A UtlsExtension instance representing the Key Share extension.
     */
    public static UtlsExtension buildKeyShareExtension(boolean hasGrease) {
        List<KeyShare> keyShares = new LinkedList<>();

        if (hasGrease) {
            // The GREASE key share carries a single zero byte as its data.
            ArrayList<Integer> grease = new ArrayList<>();
            grease.add(0);
            keyShares.add(new KeyShare(TlsGrease.instance.getCode(), grease));
        }
        // X25519 is always the only real key share.
        keyShares.add(new KeyShare(TlsKeyShare.x25519.getCode()));

        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("KeyShares", keyShares);
        return new UtlsExtension("KeyShare", map);
    }

    /**
     * Generates a randomized list of TLS extensions to be used in a Kyla ClientHello.
     *
     * <p>This includes essential extensions (SNI, session ticket, signature algorithms, supported groups, etc.)
     * and randomizes the inclusion of extra extensions like ALPN and GREASE. BoringPadding is always last.</p>
     *
     * @return A {@link LinkedList} of {@link UtlsExtension} objects to be used in handshake.
     */
    public static LinkedList<UtlsExtension> randomExtensions() {
        LinkedList<UtlsExtension> extensions = new LinkedList<>();
        // One flag controls GREASE everywhere: in curves, key shares, versions and the surrounding
        // GREASE extensions. This keeps them consistent with each other.
        boolean hasGrease = RandomUtils.secureRandom.nextBoolean();

        // The extensions from here on are always present; their order is randomized later by the
        // shuffle.
        extensions.add(new UtlsExtension("SessionTicket"));
        extensions.add(TlsExtensionFactory.createSignatureAlgorithmsExtension(buildSignatureAlgorithms()));
        extensions.add(buildSupportedCurvesExtension(hasGrease));
        extensions.add(buildKeyShareExtension(hasGrease));
        extensions.add(buildSupportedVersionsExtension(hasGrease));

        LinkedList<Integer> points = new LinkedList<>();
        points.add(0);
        LinkedHashMap<String, Object> pointsMap = new LinkedHashMap<>();
        pointsMap.put("SupportedPoints", points);
        extensions.add(new UtlsExtension("SupportedPoints", pointsMap));

        LinkedList<Integer> modes = new LinkedList<>();
        modes.add(1);
        LinkedHashMap<String, Object> modesMap = new LinkedHashMap<>();
        modesMap.put("Modes", modes);
        extensions.add(new UtlsExtension("PSKKeyExchangeModes", modesMap));

        // Each optional extension below is added with about 50% chance, except RecordSizeLimit,
        // which is added with 40%.
        if (RandomUtils.secureRandom.nextBoolean()) {
            LinkedList<Integer> algorithms = new LinkedList<>();
            algorithms.add(2);
            LinkedHashMap<String, Object> algorithmsMap = new LinkedHashMap<>();
            algorithmsMap.put("Algorithms", algorithms);
            extensions.add(new UtlsExtension("CompressCert", algorithmsMap));
        }
        if (RandomUtils.secureRandom.nextBoolean()) extensions.add(new UtlsExtension("StatusRequest"));
        if (RandomUtils.secureRandom.nextBoolean()) extensions.add(new UtlsExtension("SCT"));
        if (RandomUtils.secureRandom.nextBoolean()) {
            LinkedHashMap<String, Object> renegotiationMap = new LinkedHashMap<>();
            renegotiationMap.put("Renegotiation", 1);
            extensions.add(new UtlsExtension("RenegotiationInfo", renegotiationMap));
        }
        if (RandomUtils.secureRandom.nextBoolean()) extensions.add(new UtlsExtension("ExtendedMasterSecret"));
        if (RandomUtils.isWithinProbability(0.4)) {
            LinkedHashMap<String, Object> limitMap = new LinkedHashMap<>();
            limitMap.put("Limit", 16385);
            extensions.add(new UtlsExtension("RecordSizeLimit", limitMap));
        }

        if (RandomUtils.secureRandom.nextBoolean()) {
            LinkedList<String> alpnProtocols = new LinkedList<>();
            // When ALPN is added, "http/1.1" is always listed, and "h2" is listed before it about
            // half the time. resolveProtocol reads this to choose between ELLA and LUNA.
            if (RandomUtils.secureRandom.nextBoolean()) alpnProtocols.add("h2");
            alpnProtocols.add("http/1.1");

            extensions.add(TlsExtensionFactory.createAlpnExtension(alpnProtocols));
        }

        // Only the extensions added so far are shuffled. SNI, GREASE and BoringPadding are placed
        // after the shuffle so their positions stay fixed.
        Collections.shuffle(extensions);
        extensions.addFirst(new UtlsExtension("SNI"));

        if (hasGrease) {
            // With GREASE, the list starts with GREASE and then SNI, and ends with GREASE and then
            // BoringPadding.
            extensions.addFirst(new UtlsExtension("GREASE"));
            extensions.add(new UtlsExtension("GREASE"));
        }

        // BoringPadding is always the final extension.
        extensions.add(new UtlsExtension("BoringPadding"));

        Logger.debugForArea(LogArea.ARGO_CONNECT, "KylaUtils", extensions.size() + " extensions selected randomly", null);

        return extensions;
    }

    public static class LazyHolder {
    }
}
