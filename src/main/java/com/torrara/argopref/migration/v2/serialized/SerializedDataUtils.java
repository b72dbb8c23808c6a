/*
 * Converts Base64 text from the older preference format into current objects: a proxy record
 * becomes a ProxyInfo, and count-prefixed blobs become lists of integers or strings. Each parser
 * decodes the text, reads fields in a fixed order through a SerializedData reader, and releases
 * that reader in a finally block. Empty input, an unknown proxy code and any thrown exception all
 * end in null. cleanJson separately unwraps JSON that was stored as a quoted, escaped string.
 */
package com.torrara.argopref.migration.v2.serialized;

import android.util.Base64;

import androidx.annotation.Nullable;

import com.torrara.argocommon.logger.LogArea;
import com.torrara.argocommon.logger.Logger;
import com.torrara.argocommon.model.proxy.ProxyInfo;
import com.torrara.argocommon.model.proxy.ProxyType;
import com.torrara.argocommon.model.proxy.ShadowsocksEncryptionMethod;
import com.torrara.argopref.migration.v2.constant.V2PrefConstants;

import java.util.ArrayList;
import java.util.List;

/**
 * Utility helpers related to SerializedData for migration.
 */
public class SerializedDataUtils {

    private static final String TAG = "SerializedDataUtils";

    // ============================================================
    // JSON CLEANUP UTILS
    // ============================================================

    /**
     * Strips surrounding quotes and collapses escaped backslashes and quotes
     * so that nested JSON stored as a string becomes plain JSON.
     */
    public static String cleanJson(String s) {

        if (s.startsWith("\"") && s.endsWith("\"")) {
            s = s.substring(1, s.length() - 1);
        }

        // Three-backslash runs collapse before two-backslash ones, because the reverse order would
        // turn three backslashes into two instead of one. The last two replacements drop quotes
        // around embedded objects. For example, a quoted {\"a\":1} loses its outer quotes, then \"
        // becomes ", giving {"a":1}.
        return s
                .replace("\\\\\\", "\\")
                .replace("\\\\", "\\")
                .replace("\\\"", "\"")
                .replace("\"{", "{")
                .replace("}\"", "}");
    }

    /**
     * Compares the stored code with each legacy constant in turn; any other code, such as 131,
     * yields null.
     */
    @Nullable
    private static ProxyType mapLegacyProxyType(int legacyType) {

        if (legacyType == V2PrefConstants.LEGACY_PROXY_SOCKS) {
            return ProxyType.PROXY_SOCKS;
        }
        if (legacyType == V2PrefConstants.LEGACY_PROXY_HTTP) {
            return ProxyType.PROXY_HTTP;
        }
        if (legacyType == V2PrefConstants.LEGACY_PROXY_SHADOWSOCKS) {
            return ProxyType.PROXY_SHADOWSOCKS;
        }

        return null;
    }

    // ============================================================
    // PROXY INFO PARSER
    // ============================================================

    @Nullable
    public static ProxyInfo parseProxyInfo(String base64ProxyData) {

        if (base64ProxyData == null || base64ProxyData.isEmpty()) {
            return null;
        }

        // Declared outside the try so the finally block can release the reader even when decoding
        // or a read throws.
        SerializedData payload = null;

        try {

            // Decode Base64
            byte[] bytes = Base64.decode(base64ProxyData, Base64.DEFAULT);

            // Initialize binary reader
            payload = new SerializedData(bytes);

            // Read fields
            int legacyProxyType = payload.readInt32(false);
            // The fields follow the type code in fixed order: address, port, username, password,
            // method. Each read advances the reader, so reordering would misalign every later
            // field.
            String address = payload.readString(false);
            int port = payload.readInt32(false);
            String username = payload.readString(false);
            String password = payload.readString(false);
            String method = payload.readString(false);

            // Create new ProxyInfo
            ProxyInfo proxyInfo = new ProxyInfo();

            ProxyType mappedType = mapLegacyProxyType(legacyProxyType);

            // An unrecognised type code is logged and returns null, and the finally block still
            // cleans up the reader.
            if (mappedType == null) {
                Logger.errorForArea(LogArea.ARGO_PREF, TAG,
                        "Failed to convert proxy legacyProxyType: " + legacyProxyType, null);
                return null;
            }

            // Assign values
            proxyInfo.setProxyType(mappedType);
            proxyInfo.setProxyAddress(address);
            proxyInfo.setProxyPort(port);
            proxyInfo.setUsername(username);
            proxyInfo.setPassword(password);

            // Shadowsocks method (if any)
            ShadowsocksEncryptionMethod ssMethod =
                    ShadowsocksEncryptionMethod.fromMethod(method);

            // A null result from fromMethod leaves the Shadowsocks method untouched on the new
            // object.
            if (ssMethod != null) {
                proxyInfo.setShadowsocksMethod(ssMethod);
            }

            return proxyInfo;

        } catch (Exception e) {

            // Any exception, including an IllegalArgumentException from Base64.decode on malformed
            // text, is logged and falls through to the final return null.
            Logger.errorForArea(LogArea.ARGO_PREF, TAG, "Failed to parse ProxyInfo", e);

        } finally {

            if (payload != null) {
                payload.cleanup();
            }
        }

        return null;
    }

    // ============================================================
    // LIST READERS
    // ============================================================

    @Nullable
    public static List<Integer> readIntegerList(String base64Data) {

        if (base64Data == null || base64Data.isEmpty()) {
            return null;
        }

        SerializedData stream = null;

        try {

            byte[] bytes = Base64.decode(base64Data, Base64.DEFAULT);
            stream = new SerializedData(bytes);

            // The layout is a 32-bit count followed by that many 32-bit values. Bytes holding
            // count 2, then 5 and 7, give [5, 7], and a count of zero or less skips the loop.
            int size = stream.readInt32(false);

            List<Integer> list = new ArrayList<>();

            for (int i = 0; i < size; i++) {
                list.add(stream.readInt32(false));
            }

            // An empty list comes back as null, so callers cannot tell zero entries from missing
            // or unreadable data.
            return list.isEmpty() ? null : list;

        } catch (Exception e) {

            Logger.errorForArea(LogArea.ARGO_PREF, TAG, "Failed to read integer list", e);

        } finally {

            if (stream != null) {
                stream.cleanup();
            }

        }

        return null;
    }

    @Nullable
    public static List<String> readStringList(String base64Data) {

        if (base64Data == null || base64Data.isEmpty()) {
            return null;
        }

        SerializedData stream = null;

        try {

            byte[] bytes = Base64.decode(base64Data, Base64.DEFAULT);
            stream = new SerializedData(bytes);

            // Same count-prefixed layout as readIntegerList, but each element is read with
            // readString.
            int size = stream.readInt32(false);

            List<String> list = new ArrayList<>();

            for (int i = 0; i < size; i++) {
                list.add(stream.readString(false));
            }

            return list.isEmpty() ? null : list;

        } catch (Exception e) {

            Logger.errorForArea(LogArea.ARGO_PREF, TAG, "Failed to read string list", e);

        } finally {

            if (stream != null) {
                stream.cleanup();
            }

        }

        return null;
    }
}
