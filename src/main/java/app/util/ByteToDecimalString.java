/*
 * Converts a byte to its unsigned decimal text, for example -1 to "255" and 10 to "10".
 */
package app.util;

import kotlin.jvm.internal.Lambda;

import kotlin.jvm.functions.Function1;
import kotlin.text.CharsKt;

public final class ByteToDecimalString extends Lambda<String> implements Function1<Byte, String> {

    public static final ByteToDecimalString INSTANCE = new ByteToDecimalString();

    public ByteToDecimalString() {
        super(1);
    }

    @Override
    public String invoke(Byte value) {
        // Masking with 255 maps the signed range -128..127 onto 0..255, so -128 becomes 128.
        int unsigned = value & 255;
        CharsKt.checkRadix(10);
        return Integer.toString(unsigned, 10);
    }
}
