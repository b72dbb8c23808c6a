/*
 * Keeps a fixed, read-only list of extension names and builds the ALPN and SignatureAlgorithms
 * extensions, each as a name plus a one-entry LinkedHashMap holding the given list.
 * KylaUtils.randomExtensions calls both builders when assembling a random ClientHello.
 */
package com.torrara.argoconnect.kyla.utility;

import com.torrara.argoconnect.kyla.model.UtlsExtension;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * Utility class for creating TLS (uTLS) extensions.
 * Holds the list of known extension names and factory methods for
 * {@link UtlsExtension} objects.
 */
public class TlsExtensionFactory {
    /**
     * Insertion order from the static block is kept, so callers see the names in the order listed
     * below.
     */
    public static final List<String> allExtensionNames;

    static {
        List<String> list = new LinkedList<>();
        list.add("GREASE");
        list.add("SNI");
        list.add("ExtendedMasterSecret");
        list.add("RenegotiationInfo");
        list.add("RecordSizeLimit");
        list.add("SupportedCurves");
        list.add("SupportedPoints");
        list.add("SessionTicket");
        list.add("ALPN");
        list.add("StatusRequest");
        list.add("SignatureAlgorithms");
        list.add("SCT");
        list.add("KeyShare");
        list.add("PSKKeyExchangeModes");
        list.add("SupportedVersions");
        list.add("CompressCert");
        list.add("BoringPadding");
        list.add("DelegatedCredentials");
        list.add("ApplicationSettings");

        // Any add or remove on this list throws UnsupportedOperationException.
        allExtensionNames = Collections.unmodifiableList(list);
    }

    public static UtlsExtension createSignatureAlgorithmsExtension(List<Integer> algorithms) {
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("SupportedSignatureAlgorithms", algorithms);
        return new UtlsExtension("SignatureAlgorithms", map);
    }

    public static UtlsExtension createAlpnExtension(List<String> alpnProtocols) {
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        // KylaUtils.resolveProtocol looks up this exact key for "h2". If the key were renamed, a
        // custom profile offering h2 would resolve to LUNA instead of ELLA.
        map.put("AlpnProtocols", alpnProtocols);
        return new UtlsExtension("ALPN", map);
    }
}
