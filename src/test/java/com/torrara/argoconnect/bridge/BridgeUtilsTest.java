/*
 * Builds bridge blocks inside the test and checks what BridgeUtils reads back from them. A block
 * is made by deflating a JSON envelope, MIME-base64-encoding it in 64-character lines and framing
 * it with BEGIN/END lines. The envelope's payload field is itself base64 of PAYLOAD, so
 * extractPayload has to decode two layers to return the inner JSON. isVersionOne must answer false
 * for another version number, for a body that is not base64 zlib at all, and for a zlib stream cut
 * short.
 */
package com.torrara.argoconnect.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.zip.Deflater;

/**
 * A bridge block is base64(zlib(JSON)) between the BEGIN/END lines.
 */
public class BridgeUtilsTest {

    /**
     * Inner JSON that extractPayload must return once the envelope's base64 payload field is
     * decoded.
     */
    private static final String PAYLOAD = "{\"serverIp\":\"203.0.113.9\",\"port\":8443,\"protocol\":\"A\"}";

    private static String block(String json) {
        return wrap(deflate(json));
    }

    /**
     * finish() is called before the loop so that finished() eventually turns true; without it the
     * loop would never end.
     */
    private static byte[] deflate(String json) {
        Deflater deflater = new Deflater();
        deflater.setInput(json.getBytes(StandardCharsets.UTF_8));
        deflater.finish();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[256];
        while (!deflater.finished()) {
            // deflate returns how many bytes it filled, which can be fewer than 256, so only that
            // many are copied; longer output takes several rounds.
            out.write(buffer, 0, deflater.deflate(buffer));
        }
        return out.toByteArray();
    }

    private static String wrap(byte[] compressed) {
        // Wraps the body at 64 characters with bare newlines, so the parser has to handle a
        // multi-line body.
        String body = Base64.getMimeEncoder(64, "\n".getBytes(StandardCharsets.US_ASCII)).encodeToString(compressed);
        return "-----BEGIN ARGO VPN BRIDGE BLOCK-----\n" + body + "\n-----END ARGO VPN BRIDGE BLOCK-----\n";
    }

    @Test
    public void parsesBlockAndExtractsPayload() throws Exception {
        String payload = Base64.getEncoder().encodeToString(PAYLOAD.getBytes(StandardCharsets.UTF_8));
        // The envelope carries version 1, the base64 payload and a signature string that
        // parseBridge must return as given.
        String text = block("{\"version\":1,\"payload\":\"" + payload + "\",\"signature\":\"c2lnbmF0dXJl\"}");

        BridgeInfo info = BridgeUtils.getInstance().parseBridge(text);

        assertEquals(Integer.valueOf(1), info.getVersion());
        assertEquals(payload, info.getPayload());
        assertEquals("c2lnbmF0dXJl", info.getSignature());
        assertEquals(PAYLOAD, BridgeUtils.getInstance().extractPayload(text));
        assertTrue(BridgeUtils.getInstance().isVersionOne(text));
    }

    @Test
    public void otherVersionOrBrokenBlockIsNotVersionOne() {
        assertFalse(BridgeUtils.getInstance().isVersionOne(block("{\"version\":2,\"payload\":\"\",\"signature\":\"\"}")));
        // The body text is neither base64 nor zlib, and the method declares no exception, so
        // isVersionOne must return false instead of throwing.
        assertFalse(BridgeUtils.getInstance().isVersionOne("-----BEGIN ARGO VPN BRIDGE BLOCK-----\nnot a block\n-----END ARGO VPN BRIDGE BLOCK-----"));
    }

    @Test(timeout = 10000)
    public void truncatedBlockIsNotVersionOne() {
        String payload = Base64.getEncoder().encodeToString(PAYLOAD.getBytes(StandardCharsets.UTF_8));
        byte[] compressed = deflate("{\"version\":1,\"payload\":\"" + payload + "\",\"signature\":\"c2lnbmF0dXJl\"}");

        // Halving the compressed bytes leaves a zlib stream with no end. The 10-second timeout
        // makes a parse that blocks on it fail the test instead of stalling the run.
        assertFalse(BridgeUtils.getInstance().isVersionOne(wrap(Arrays.copyOf(compressed, compressed.length / 2))));
    }
}
