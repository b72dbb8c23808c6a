/*
 * Decodes bridge blocks: text wrapped in dashed BEGIN and END marker lines around Base64 of
 * deflate-compressed JSON. parseBridge strips the markers, decodes, decompresses and maps the JSON
 * to BridgeInfo. extractPayload Base64-decodes the inner payload to text, and isVersionOne reads
 * the version; both build on parseBridge. One shared instance owns a single DeflateCompressor.
 */
package com.torrara.argoconnect.bridge;

import android.util.Base64;

import com.torrara.argocommon.logger.LogArea;
import com.torrara.argocommon.logger.Logger;
import com.torrara.securityfusion.compression.DeflateCompressor;
import com.torrara.securityfusion.exception.CompressionException;
import com.torrara.securityfusion.utility.ByteArrayUtils;

import java.nio.charset.StandardCharsets;

public class BridgeUtils {

    public final DeflateCompressor compressor;

    private BridgeUtils() {
        this.compressor = new DeflateCompressor();
    }

    public static BridgeUtils getInstance() {
        return LazyHolder.INSTANCE;
    }

    public final BridgeInfo parseBridge(final String subscriptionBridgeInfo) throws CompressionException {
        // Markers may have any run of dashes and are removed wherever they appear. Input holding
        // only markers becomes empty and is rejected.
        final String rawContent = subscriptionBridgeInfo.replaceAll("-+BEGIN ARGO VPN BRIDGE BLOCK-+", "").replaceAll("-+END ARGO VPN BRIDGE BLOCK-+", "").trim();
        if (rawContent.isEmpty()) {
            throw new NullPointerException("Empty Bridge!");
        }
        final byte[] compressedBytes = Base64.decode(rawContent, Base64.DEFAULT);
        final byte[] decompressedBytes = compressor.decompress(compressedBytes);
        final String decompressedString = ByteArrayUtils.toUtf8String(decompressedBytes);
        return BridgeInfo.GSON.fromJson(decompressedString, BridgeInfo.class);
    }

    public final String extractPayload(final String subscriptionBridgeInfo) {
        try {
            // Any failure, including a null payload, bad Base64 or a decompression error, is
            // rethrown as IllegalArgumentException with the cause attached.
            final byte[] decodedBase64 = Base64.decode(parseBridge(subscriptionBridgeInfo).getPayload().getBytes(StandardCharsets.UTF_8), Base64.DEFAULT);
            return ByteArrayUtils.toUtf8String(decodedBase64);
        } catch (Exception e) {
            throw new IllegalArgumentException("Failed to decode bridge or process payload", e);
        }
    }

    public final boolean isVersionOne(final String subscriptionBridgeInfo) {
        try {
            // getVersion returns an Integer, which == 1 unboxes. A missing version therefore
            // throws NullPointerException, which is caught and reported as false like any parse
            // error.
            return parseBridge(subscriptionBridgeInfo).getVersion() == 1;
        } catch (Exception e) {
            Logger.warnForArea(LogArea.ARGO_CONNECT, "BridgeUtils", "Unexpected error occurred during bridge version check", e);
            return false;
        }
    }

    public static class LazyHolder {
        public static final BridgeUtils INSTANCE = new BridgeUtils();
    }
}
