/*
 * Converts a byte to two lowercase hexadecimal digits of its unsigned value, for example 10 to
 * "0a" and -1 to "ff".
 */
package app.util;

import kotlin.jvm.internal.Lambda;

import kotlin.jvm.functions.Function1;
import kotlin.text.CharsKt;

public final class ByteToHexString extends Lambda<String> implements Function1<Byte, String> {

    public static final ByteToHexString INSTANCE = new ByteToHexString();

    public ByteToHexString() {
        super(1);
    }

    @Override
    public String invoke(Byte value) {
        int unsigned = value & 255;
        CharsKt.checkRadix(16);
        String toString = Integer.toString(unsigned, 16);
        // 2桁に満たない場合は先頭を0で埋める
        StringBuilder sb = new StringBuilder(2);
        // This is the number of zeros to prepend. "a" has length 1, so endIndex is 1 and the loop
        // appends one zero. Two-digit results give 0 and skip the loop.
        int endIndex = 2 - toString.length();
        if (1 <= endIndex) {
            do {
                sb.append('0');
            } while (1 != endIndex--);
        }

        sb.append(toString);
        return sb.toString();
    }
}
