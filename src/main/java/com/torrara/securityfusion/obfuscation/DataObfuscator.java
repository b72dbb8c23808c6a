package com.torrara.securityfusion.obfuscation;

import com.torrara.securityfusion.utility.RandomUtils;

import java.nio.ByteBuffer;

public class DataObfuscator {

    /**
     * Adds a random amount of dummy padding to the original data using ByteBuffer.
     *
     * This method appends a random number of padding bytes (1-32) after the original data.
     * The padding helps obfuscate the original data by adding a variable amount of extra information.
     *
     * @param data The original byte array that needs padding.
     * @return A byte array containing the original data with added padding.
     */
    public static byte[] addRandomPadding(final byte[] data) {
        // Define the range for the random number of padding bytes (1 to 32)
        int MIN_PADDING_BYTES = 1;
        int MAX_PADDING_BYTES = 32;

        // Generate a random number of padding bytes within the defined range
        int PADDING_BYTES = RandomUtils.randomInt(MIN_PADDING_BYTES, MAX_PADDING_BYTES);
        if (PADDING_BYTES <= 0) {
            throw new IllegalArgumentException("Length must be greater than zero");
        }

        // Create a byte array filled with random padding bytes
        byte[] padding = new byte[PADDING_BYTES];
        RandomUtils.secureRandom.nextBytes(padding);

        // Allocate a ByteBuffer with the size of the original data plus padding
        ByteBuffer buffer = ByteBuffer.allocate(data.length + PADDING_BYTES);

        buffer.put(data); // Add the original data first
        buffer.put(padding); // Add the padding after the data

        // Return the resulting byte array
        return buffer.array();
    }
}
