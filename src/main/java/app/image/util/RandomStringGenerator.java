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
        Locale ROOT = Locale.ROOT;
        // Locale.ROOT keeps the result independent of the device locale, as in Turkish dotless i.
        String lowerCase = "ABCDEFGHIJKLMNOPQRSTUVWXYZ".toLowerCase(ROOT);
        lowercaseLetters = lowerCase;
        // 62 symbols: 26 upper-case letters, 26 lower-case letters and 10 digits.
        alphanumerics = "ABCDEFGHIJKLMNOPQRSTUVWXYZ" + lowercaseLetters + "0123456789";
    }
    /**
     * Mask bits select defaults: 1 sets length 21, 2 sets SecureRandom, 4 sets alphanumerics. An
     * unset bit keeps the argument given.
     */
    public RandomStringGenerator(int under_line, Random random, String alphanumerics, int default_param_mask) {
        if ((default_param_mask & 1) != 0) {
            under_line = 21;
        }
        Random secureRandom;
        if ((default_param_mask & 2) != 0) {
            secureRandom = new SecureRandom();
        } else {
            secureRandom = random;
        }
        String str = (default_param_mask & 4) != 0 ? RandomStringGenerator.alphanumerics : alphanumerics;
        // Requires a length of at least 1 and at least 2 symbols.
        if (!(under_line >= 1)) {
            throw new IllegalArgumentException("Failed requirement.".toString());
        } else if (!(str.length() >= 2)) {
            throw new IllegalArgumentException("Failed requirement.".toString());
        } else {
            this.random = Objects.requireNonNull(secureRandom);
            char[] charArray = str.toCharArray();
            this.symbols = charArray;
            this.buffer = new char[under_line];
        }
    }
}
