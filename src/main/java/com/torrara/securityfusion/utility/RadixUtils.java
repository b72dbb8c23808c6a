package com.torrara.securityfusion.utility;

import java.math.BigInteger;

/**
 * RadixUtils is a utility class that provides methods for decoding base-22 number strings
 * into byte arrays.
 *
 * <p>The class also handles the edge case where a leading zero byte is added to the decoded byte array
 * by removing it, if present.
 */
public class RadixUtils {

    /**
     * Decodes a base-22 number string and returns its bytes as a UTF-8 string.
     *
     * <p>The method relies on Java's BigInteger to perform the conversion and removes the
     * leading zero byte that BigInteger adds for the sign, if present.
     *
     * @param base22 the base-22 encoded string to be decoded
     * @return the decoded bytes as a UTF-8 string
     */
    public static String decodeBase22(String base22) {
        if (base22 == null || base22.length() == 0) {
            throw new IllegalArgumentException("Input cannot be null or empty");
        }

        // Decode the base-22 value into a byte array
        byte[] decodedBytes = new BigInteger(base22, 22).toByteArray();

        // Remove the sign byte added by BigInteger
        if (decodedBytes[0] == 0) {
            byte[] newBytes = new byte[decodedBytes.length - 1];
            System.arraycopy(decodedBytes, 1, newBytes, 0, newBytes.length);
            decodedBytes = newBytes;
        }

        return ByteArrayUtils.toUtf8String(decodedBytes);
    }
}
