package app.util;

import f.b.a.b.b.l.k_2;

import i.h_2;
import i.q.b.e_2;

public final class ByteToHexString extends e_2 implements i.q.a.b_2<h_2, String> {

    public static final ByteToHexString INSTANCE = new ByteToHexString();

    public ByteToHexString() {
        super(1);
    }

    @Override
    public Object g(Object p1) {
        // Masking treats the byte as unsigned, so -1 gives "ff" rather than a negative value.
        int unsigned = ((h_2) p1).e & 255;
        k_2.x(16);
        String toString = Integer.toString(unsigned, 16);
        // 2桁に満たない場合は先頭を0で埋める
        StringBuilder sb = new StringBuilder(2);
        // Output is always two lowercase digits: 0x0A gives "a", padded to "0a"; two-digit results
        // get no padding.
        int endIndex = 2 - toString.length();
        if (1 <= endIndex) {
            do {
                sb.append('0');
            } while (1 != endIndex--);
        }

        sb.append(toString);
        CharSequence sequence = sb;
        return sequence.toString();
    }
}
