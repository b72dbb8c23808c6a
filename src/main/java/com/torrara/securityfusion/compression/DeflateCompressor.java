package com.torrara.securityfusion.compression;

import com.torrara.securityfusion.exception.CompressionException;

import java.io.ByteArrayOutputStream;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

/**
 * DEFLATE compressor implementation.
 *
 * <p>This implements the DEFLATE compression algorithm which combines LZ77 and Huffman coding
 * different from GZIP algorithm.</p>
 */
public class DeflateCompressor implements Compressor {
    /**
     * Expects raw zlib-wrapped DEFLATE data; GZIP output from GzipCompressor is not accepted here.
     */
    public final byte[] decompress(byte[] data) throws CompressionException {
        // create a new inflater object to decompress the data
        Inflater inflater = new Inflater();
        // Initial capacity equals the input size; the stream grows as needed for larger output.
        try (ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(data.length)) {
            // use the setInput() method of the inflater class with input data array as a parameter so the compressor knows where the data is
            inflater.setInput(data);

            // Output is produced 1024 bytes at a time until the inflater reports the end of
            // stream.
            byte[] buffer = new byte[1024];
            // check if the end of stream is reached
            while (!inflater.finished()) {
                // if the stream is not finished, read the data from the input data array to the buffer array. It returns the number of bytes read
                int count = inflater.inflate(buffer);
                if (count == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                    throw new DataFormatException("truncated input or preset dictionary required");
                }
                // write the number of bytes read from the buffer array to the output stream
                byteArrayOutputStream.write(buffer, 0, count);
            }

            // Closing a ByteArrayOutputStream has no effect, so toByteArray still works
            // afterwards.
            byteArrayOutputStream.close();
            // returns the byte array
            return byteArrayOutputStream.toByteArray();
        } catch (Exception e) {
            // Corrupt data throws DataFormatException, wrapped here; truncated input or a preset
            // dictionary is reported the same way.
            throw new CompressionException("could not decompress using deflate", e);
        } finally {
            inflater.end();
        }
    }
}
