/*
 * Searches downward for a JPEG quality whose compressed size falls under a byte limit. Each
 * candidate quality is encoded into a memory buffer only to measure its size, and nothing encoded
 * is kept.
 */
package app.image.util;

import android.graphics.Bitmap;

import kotlin.io.CloseableKt;

import java.io.ByteArrayOutputStream;

public final class JpegCompressor {
    // Lowers the JPEG quality step by step until the compressed size is below maxSize and returns that quality.
    public static final int compressToSize(Bitmap bitmap, int maxSize, int initialQuality, int step) {
        // Leftover of a removed log call; the message is never null.
        if (("getImageQuality - 最大ファイルサイズ = " + maxSize + ", 品質初期値 = " + initialQuality
                + ", 品質間隔 = " + step) == null) {
            try {
                throw new IllegalArgumentException("MessageがNULL".toString());
            } catch (Exception e) {
                e.getMessage();
            }
        }
        int quality = initialQuality;
        // With initialQuality 100 and step 10, qualities 100, 90, …, 10 are tried. If none fits,
        // the loop exits at 0 and 0 is returned. An initialQuality below step skips the loop and
        // is returned unchanged.
        while (quality >= step) {
            try {
                // The value -1 marks a failed compression, and a quality left at -1 is passed over
                // as if too large.
                int size = -1;

                try {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    try {
                        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
                        size = out.size();
                    } catch (Throwable th) {
                        try {
                            throw th;
                        } finally {
                            CloseableKt.closeFinally(out, th);
                        }
                    }
                    CloseableKt.closeFinally(out, null);
                } catch (Exception e) {
                    if (e.getMessage() == null) {
                        try {
                            throw new IllegalArgumentException("MessageがNULL".toString());
                        } catch (Exception e1) {
                            e1.getMessage();
                        }
                    }
                }
                if (size > 0) {
                    if (("getImageQuality - 品質 = " + quality + " %, ファイルサイズ = " + size + " Byte") == null) {
                        try {
                            throw new IllegalArgumentException("MessageがNULL".toString());
                        } catch (Exception e1) {
                            e1.getMessage();
                        }
                    }
                    // For example, with maxSize 200000, sizes of 350000 at 100, 240000 at 90 and
                    // 180000 at 80 stop the loop at 80, which is returned.
                    if (size < maxSize) {
                        break;
                    }
                }
            } catch (Exception e) {
                if (e.getMessage() == null) {
                    try {
                        throw new IllegalArgumentException("MessageがNULL".toString());
                    } catch (Exception e1) {
                        e1.getMessage();
                    }
                }
            }
            // This line is reached only when the current quality did not fit, because the break
            // skips it.
            quality -= step;
        }
        if (("getImageQuality - 完了 (品質 = " + quality + " %)") == null) {
            try {
                throw new IllegalArgumentException("MessageがNULL".toString());
            } catch (Exception e) {
                e.getMessage();
            }
        }
        return quality;
    }

}
