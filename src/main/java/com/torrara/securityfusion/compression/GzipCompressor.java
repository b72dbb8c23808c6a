/*
 * Compresses a byte array in memory into one complete GZIP stream and wraps any failure in
 * CompressionException.
 */
package com.torrara.securityfusion.compression;

import com.torrara.securityfusion.exception.CompressionException;

import java.io.ByteArrayOutputStream;
import java.util.zip.GZIPOutputStream;

/**
 * GZIP compressor implementation
 */
public class GzipCompressor implements Compressor {

    public final byte[] compress(byte[] data) throws CompressionException {
        // The output buffer starts at the input length and grows as needed, so poorly compressible
        // data is still written in full.
        try (ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(data.length);
             GZIPOutputStream gzipOutputStream = new GZIPOutputStream(byteArrayOutputStream)) {

            gzipOutputStream.write(data);
            // Closing the GZIP stream first writes its trailer, so toByteArray returns a complete
            // stream that has a header and trailer even for empty input.
            gzipOutputStream.close();
            byte[] result = byteArrayOutputStream.toByteArray();
            byteArrayOutputStream.close();

            return result;
        } catch (Exception error) {
            throw new CompressionException("Could not compress gzip", error);
        }
    }
}
