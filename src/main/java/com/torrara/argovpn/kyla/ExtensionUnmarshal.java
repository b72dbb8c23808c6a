/*
 * Converts one JSON-described TLS extension, held as a name plus a raw data element, into an
 * Extension object. toExtension switches on the name and, for each known name, re-reads the data
 * through the shared Gson instance as a map from a key to a list or number. It then hands the
 * value to a builder in ExtensionBuilders or wraps it in a one-entry map on a new Extension.
 * Missing data yields an Extension carrying only the name, and an unrecognized name yields null.
 */
package com.torrara.argovpn.kyla;

import com.google.gson.Gson;
import com.google.gson.k_2;
import com.google.gson.reflect.TypeToken;

import tls.Extension;
import tls.ExtensionValue;

import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.LinkedList;

import common.ExtensionBuilders;

public final class ExtensionUnmarshal {

    public final Gson gson = new Gson();

    /**
     * The raw payload is turned back into text and parsed again on each lookup, so every getter
     * call costs a full parse.
     */
    @serialization.SerializedField("Data")
    private k_2 data;

    @serialization.SerializedField("Name")
    private String name;

    /**
     * Parses the whole payload as a map of integer lists and returns the list under key, or null
     * when the key is absent. For example, {"Versions":[1,2]} with key Versions gives [1,2]. Every
     * other key in the payload must also hold an integer list for the parse to succeed.
     */
    public final LinkedList<Integer> getIntegers(String key) {
        Type type = new TypeToken<LinkedHashMap<String, LinkedList<Integer>>>(){}.getType();
        LinkedHashMap<String, LinkedList<Integer>> map = gson.fromJson(data.toString(), type);
        return map.get(key);
    }

    /**
     * Same as getIntegers, but for string lists such as protocol names.
     */
    public final LinkedList<String> getStrings(String key) {
        Type type = new TypeToken<LinkedHashMap<String, LinkedList<String>>>(){}.getType();
        LinkedHashMap<String, LinkedList<String>> map = gson.fromJson(data.toString(), type);
        return map.get(key);
    }

    public final Extension toExtension() {
        // Without data, no lookup is attempted and the extension is built from the name alone.
        if (data == null) {
            return new Extension(name);
        }
        Type type;
        LinkedHashMap<String, Object> map;
        LinkedList keyShares;
        switch (name) {
            case "SupportedVersions":
                return ExtensionBuilders.supportedVersions(
                    getIntegers("Versions")
                );
            case "SignatureAlgorithms":
                return ExtensionBuilders.signatureAlgorithms(
                    getIntegers("SupportedSignatureAlgorithms")
                );
            // Both names map to the same builder, which reads the Algorithms list.
            case "CompressCert":
            case "CertCompressionAlgs":
                return ExtensionBuilders.certCompressionAlgs(
                    getIntegers("Algorithms")
                );
            case "KeyShare":
                // Key shares are parsed as ExtensionValue entries instead of integers, so this
                // case cannot use getIntegers.
                type = new TypeToken<LinkedHashMap<String, LinkedList<ExtensionValue>>>(){}.getType();
                LinkedHashMap<String, LinkedList<ExtensionValue>> shares = gson.fromJson(data.toString(), type);
                keyShares = shares.get("KeyShares");
                return ExtensionBuilders.keyShare(keyShares);
            case "PSKKeyExchangeModes":
                return ExtensionBuilders.pskKeyExchangeModes(
                    getIntegers("Modes")
                );
            case "ALPN":
                return ExtensionBuilders.alpn(
                    getStrings("AlpnProtocols")
                );
            // NPN, ApplicationSettings and SupportedPoints have no dedicated builder. Their list
            // is placed under the same key in a one-entry map passed to the Extension constructor,
            // and keyShares is reused as a raw holder for whichever list is read.
            case "NPN":
                keyShares = getStrings("NextProtos");
                map = new LinkedHashMap<>();
                map.put("NextProtos", keyShares);
                return new Extension("NPN", map);
            case "ApplicationSettings":
                keyShares = getStrings("SupportedProtocols");
                map = new LinkedHashMap<>();
                map.put("SupportedProtocols", keyShares);
                return new Extension("ApplicationSettings", map);
            case "RecordSizeLimit":
                // Limit is a single integer, so the payload is read as a map of integers. For
                // example, {"Limit":100} passes 100, and an absent Limit passes null.
                type = new TypeToken<LinkedHashMap<String, Integer>>(){}.getType();
                LinkedHashMap<String, Integer> kv = gson.fromJson(data.toString(), type);
                return ExtensionBuilders.recordSizeLimit(
                        kv.get("Limit")
                );
            case "DelegatedCredentials":
                return ExtensionBuilders.delegatedCredentials(
                        getIntegers("AlgorithmsSignature")
                );
            case "SupportedCurves":
                return ExtensionBuilders.supportedCurves(
                        getIntegers("Curves")
                );
            case "SupportedPoints":
                keyShares = getIntegers("SupportedPoints");
                map = new LinkedHashMap<>();
                map.put("SupportedPoints", keyShares);
                return new Extension("SupportedPoints", map);
            case "RenegotiationInfo":
                // Renegotiation is read the same way as Limit, as one integer taken from a map of
                // integers.
                type = new TypeToken<LinkedHashMap<String, Integer>>(){}.getType();
                return ExtensionBuilders.renegotiationInfo(
                    ((LinkedHashMap<String, Integer>) gson.fromJson(data.toString(), type)).get("Renegotiation")
                );
        }
        // Reached only for names not listed in the cases above.
        return null;
    }
}
