package com.torrara.securityfusion.utility;

import java.nio.charset.StandardCharsets;

/**
 * ByteArrayUtils provides utility methods for handling byte arrays and string encoding.
 *
 * It offers functionality to convert byte arrays to UTF-8 encoded strings.
 */
public class ByteArrayUtils {

    /**
     * Converts a byte array to a UTF-8 encoded string.
     *
     * @param byteArray the byte array to be converted to a UTF-8 string
     * @return the UTF-8 encoded string representation of the byte array
     */
    public static String toUtf8String(byte[] byteArray) {
        return new String(byteArray, StandardCharsets.UTF_8);
    }
}
