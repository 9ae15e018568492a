package app.util;

import f.b.a.b.b.l.k_2;

import i.h_2;
import i.q.b.e_2;

public final class ByteToDecimalString extends e_2 implements i.q.a.b_2<h_2, String> {

    public static final ByteToDecimalString INSTANCE = new ByteToDecimalString();

    public ByteToDecimalString() {
        super(1);
    }

    @Override
    public Object g(Object p1) {
        // Masking treats the byte as unsigned, so -128 becomes "128" and -1 becomes "255".
        int unsigned = ((h_2) p1).e & 255;
        k_2.x(10);
        String toString = Integer.toString(unsigned, 10);
        return toString;
    }
}
