package com.torrara.argovpn.utility;

import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

import com.torrara.argocommon.context.ContextProvider;
import com.torrara.argocommon.logger.Logger;
import com.torrara.securityfusion.utility.ByteArrayUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Utility class to read the contents of a raw resource file.
 */
public class RawResourceReader {

    /**
     * Reads the whole resource into memory in 1 KB chunks and decodes it as UTF-8.
     */
    @Nullable
    public static String readRawText(@RawRes int rawResId) {
        try {
            // Open input stream to read from the raw resource
            final InputStream open = ContextProvider.getContext().getResources().openRawResource(rawResId);

            // Prepare a byte buffer stream to store read bytes
            final int BUFFER_SIZE = 1024; // 1 kilobyte
            final ByteArrayOutputStream array = new ByteArrayOutputStream();

            int byteCount;
            byte[] buffer = new byte[BUFFER_SIZE];

            // Read contents of raw resource into byte array buffer
            while((byteCount = open.read(buffer)) != -1) {
                array.write(buffer, 0, byteCount);
            }

            // Not reached if a read throws, so the stream stays open on that path.
            open.close(); // Close the file stream

            // Convert the read bytes to a string
            buffer = array.toByteArray();
            // An empty resource gives null, the same result as a read failure.
            return buffer.length != 0 ? ByteArrayUtils.toUtf8String(buffer) : null;
        } catch (Exception e) {
            Logger.error("RawResourceReader", "readTextFromRaw throws an exception", e);
            return null;
        }
    }
}
