/*
 * Holds the random source, the allowed symbols and a fixed-length character buffer that callers
 * fill themselves to produce random strings. A bit mask in the constructor picks defaults for any
 * of the three settings.
 */
package app.image.util;

import java.security.SecureRandom;
import java.util.Locale;
import java.util.Objects;
import java.util.Random;

// Random source, symbols and buffer used to build random strings.
public final class RandomStringGenerator {
    public static final String alphanumerics;
    public static final String lowercaseLetters;

    public final Random random;
    public final char[] buffer;
    public final char[] symbols;

    static {
        // Locale.ROOT keeps the lowercase letters the same under every device locale.
        lowercaseLetters = "ABCDEFGHIJKLMNOPQRSTUVWXYZ".toLowerCase(Locale.ROOT);
        // The result is 62 characters: 26 uppercase, 26 lowercase and 10 digits.
        alphanumerics = "ABCDEFGHIJKLMNOPQRSTUVWXYZ" + lowercaseLetters + "0123456789";
    }
    /**
     * Mask bits select defaults: 1 sets length 21, 2 sets SecureRandom, 4 sets alphanumerics. An
     * unset bit keeps the argument given.
     */
    public RandomStringGenerator(int length, Random random, String alphanumerics, int defaultMask) {
        if ((defaultMask & 1) != 0) {
            length = 21;
        }
        Random secureRandom;
        if ((defaultMask & 2) != 0) {
            secureRandom = new SecureRandom();
        } else {
            secureRandom = random;
        }
        String symbols = (defaultMask & 4) != 0 ? RandomStringGenerator.alphanumerics : alphanumerics;
        // The length must be at least 1 and the symbol set needs at least 2 characters, otherwise
        // an IllegalArgumentException is thrown.
        if (!(length >= 1)) {
            throw new IllegalArgumentException("Failed requirement.".toString());
        } else if (!(symbols.length() >= 2)) {
            throw new IllegalArgumentException("Failed requirement.".toString());
        } else {
            // requireNonNull throws when mask bit 2 is unset and no Random was given.
            this.random = Objects.requireNonNull(secureRandom);
            this.symbols = symbols.toCharArray();
            this.buffer = new char[length];
        }
    }
}
