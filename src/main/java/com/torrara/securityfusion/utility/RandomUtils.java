package com.torrara.securityfusion.utility;

import android.os.Build;

import com.torrara.argocommon.logger.LogArea;
import com.torrara.argocommon.logger.Logger;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.List;
import java.util.Random;

/**
 * RandomUtils is a utility class that provides random number generation capabilities
 * using different random number generators. It offers methods for generating random integers
 * within a specified range and random booleans based on a probability threshold.
 *
 * This class uses two types of random number generators:
 * - A standard random number generator for general purposes
 * - A secure random number generator for cryptographic-grade randomness
 *
 * The secure random generator is initialized with the most secure instance available,
 * with a fallback to a default secure random generator if strong randomness is not available.
 */
public class RandomUtils {

    /**
     * Standard random number generator, used for general-purpose random number generation.
     */
    public static final Random random = new Random();

    /**
     * Secure random number generator, used for cryptographically strong random number generation.
     */
    public static final SecureRandom secureRandom;

    /**
     * A boolean method to determine whether a certain event should occur based on a given probability.
     *
     * @param probability A double value between 0.0 and 1.0 that represents the likelihood of the event occurring.
     *                    A probability of 1.0 means the event will always occur, while 0.0 means it will never occur.
     * @return true if the event occurs based on the given probability, false otherwise.
     */
    public static boolean isWithinProbability(double probability) {
        // Ensure the probability is within the valid range
        if (probability < 0.0 || probability > 1.0) {
            throw new IllegalArgumentException("Probability must be between 0.0 and 1.0");
        }
        // Generate a random value between 0 and 1, then compare it with the probability threshold
        // Return true if the random value is less than the probability, otherwise return false
        return secureRandom.nextDouble() < probability;
    }

    /**
     * Generates a random integer within a specified range [min, max]. The generated number is drawn
     * from a uniform distribution, where both bounds are inclusive.
     *
     * This method uses the standard Java {@link java.util.Random} generator to produce random values.
     * It is not cryptographically secure and should not be used for security-sensitive purposes.
     *
     * @param min The minimum value (inclusive) of the range. The generated number will be greater than or equal to this value.
     * @param max The maximum value (inclusive) of the range. The generated number will be less than or equal to this value.
     * @return A randomly generated integer within the specified range.
     *
     * @throws IllegalArgumentException if min is greater than max,
     *         as this would create an invalid range for random number generation.
     *
     * @see java.util.Random#nextInt(int)
     */
    public static int randomInt(int min, int max) {
        // Ensure that the min value is not greater than the max value
        if (min > max) {
            throw new IllegalArgumentException("Max must be greater than or equal to min");
        }

        // Generate a random integer in the range [min, max]
        return random.nextInt(max - min + 1) + min; // +1 because nextInt is exclusive for max
    }

    public static SecureRandom getSecureRandom() {
        return secureRandom;
    }

    /**
     * Picks one element of a non-empty list at random, with the standard generator.
     */
    public static <T> T selectFrom(List<T> list) {
        return list.get(random.nextInt(list.size()));
    }

    static {
        LogArea area = LogArea.SNOWBASE;

        // Initialize a secure random generator with strong entropy if available
        SecureRandom sr;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                sr = SecureRandom.getInstanceStrong(); // Use strong random generator (available from Android 8.0 and above)
                Logger.verboseForArea(area, "RandomUtils", "Initialized with Strong SecureRandom instance.", null);
            } else {
                // Fallback for devices below Android 8
                Logger.warnForArea(area, "RandomUtils",
                        "Android version below 8 does not support Strong SecureRandom. Falling back to default SecureRandom.",
                        null);
                sr = new SecureRandom(); // Fallback to default SecureRandom for older devices
            }
        } catch (NoSuchAlgorithmException e) {
            // If an exception occurs, fall back to the default SecureRandom
            Logger.errorForArea(area, "RandomUtils",
                    "Failed to initialize Strong SecureRandom. Falling back to default SecureRandom.", e);
            sr = new SecureRandom(); // Fallback to default SecureRandom
        }

        // Assign the secure random generator to the class-level variable
        secureRandom = sr;
    }

}
