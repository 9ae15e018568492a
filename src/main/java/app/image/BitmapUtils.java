/*
 * Produces display-ready bitmaps. fitToSize scales an image to cover a target size and
 * centre-crops it. drawTextOverlay stamps outlined text on a copy of a bitmap, taking colours,
 * size, outline width and position from SettingKey. The two create methods draw fixed prompt
 * bitmaps from string resources. The methods share no state and can be called in any order; none
 * alters its input, though fitToSize returns the very same input object when it already has the
 * target size.
 */
package app.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.Size;

import jp.co.brisarix.st4001a.R;

public final class BitmapUtils {
    // Scales the image so that it covers the given size, then crops it around the centre
    public static final Bitmap fitToSize(Bitmap img, Size size) {
        Bitmap resized = img;
        // When both dimensions already match, resized stays as img and the tail returns the
        // caller's own bitmap, not a copy.
        if (img.getWidth() != size.getWidth() || img.getHeight() != size.getHeight()) {
            double aspectImg = img.getWidth() / (double) img.getHeight();
            double aspectMax = size.getWidth() / (double) size.getHeight();
            // An image proportionally narrower than the target is scaled to the target width,
            // which leaves its height at or above the target height, so only the top and bottom
            // need trimming. Example: 1000x1000 into 640x480 gives 1.0 < 1.333, so it becomes
            // 640x640.
            if (aspectImg < aspectMax) {
                String message = "トリミング後の画像(Xを640にして補正) : " + img.getWidth() + " / " + img.getHeight() + " : (" + (img.getWidth() / (double) img.getHeight()) + ')';
                if (message == null) {
                    try {
                        throw new IllegalArgumentException("MessageがNULL".toString());
                    } catch (Exception e) {
                        e.getMessage();
                    }
                }
                // The cast truncates the scaled height toward zero rather than rounding it.
                Bitmap resized2 = Bitmap.createScaledBitmap(img, size.getWidth(), (int) (img.getHeight() * (size.getWidth() / (double) img.getWidth())), true);
                String message2 = "リサイズ後 : " + resized2.getWidth() + " / " + resized2.getHeight() + " : (" + (resized2.getWidth() / (double) resized2.getHeight()) + ')';
                if (message2 == null) {
                    try {
                        throw new IllegalArgumentException("MessageがNULL".toString());
                    } catch (Exception e2) {
                        e2.getMessage();
                    }
                }
                resized = resized2;
                int maxWidth = size.getWidth();
                int maxHeight = size.getHeight();
                // With a non-positive target width or height the crop is skipped and control falls
                // to the tail, which returns the scaled but uncropped bitmap.
                if (maxHeight > 0) {
                    if (maxWidth > 0) {
                        // The offsets centre the crop window. For 640x640 cut to 640x480, offsetX
                        // is 0 and offsetY is (640-480)/2 = 80, dropping 80 rows at the top and 80
                        // at the bottom; an odd excess leaves the extra row at the bottom.
                        int offsetX = (resized2.getWidth() - maxWidth) / 2;
                        int offsetY = (resized2.getHeight() - maxHeight) / 2;
                        // A null matrix copies the window as is, with no further scaling.
                        Bitmap cropped = Bitmap.createBitmap(resized2, offsetX, offsetY, maxWidth, maxHeight, null, true);
                        resized = cropped;
                        StringBuilder sb3 = new StringBuilder();
                        sb3.append("最終画像 : ");
                        sb3.append(resized.getWidth());
                        sb3.append(" / ");
                        sb3.append(resized.getHeight());
                        sb3.append(" : (");
                        String message3 = sb3.toString() + (resized.getWidth() / (double) resized.getHeight()) + ')';
                        if (message3 == null) {
                            try {
                                throw new IllegalArgumentException("MessageがNULL".toString());
                            } catch (Exception e3) {
                                e3.getMessage();
                            }
                        }
                        return resized;
                    }
                }
            } else if (aspectImg > aspectMax) {
                String message4 = "トリミング後の画像(Yを480にして補正) : " + img.getWidth() + " / " + img.getHeight() + " : (" + (img.getWidth() / (double) img.getHeight()) + ')';
                if (message4 == null) {
                    try {
                        throw new IllegalArgumentException("MessageがNULL".toString());
                    } catch (Exception e4) {
                        e4.getMessage();
                    }
                }
                Bitmap resized3 = Bitmap.createScaledBitmap(img, (int) (img.getWidth() * (size.getHeight() / (double) img.getHeight())), size.getHeight(), true);
                String message5 = "リサイズ後 : " + resized3.getWidth() + " / " + resized3.getHeight() + " : (" + (resized3.getWidth() / (double) resized3.getHeight()) + ')';
                if (message5 == null) {
                    try {
                        throw new IllegalArgumentException("MessageがNULL".toString());
                    } catch (Exception e5) {
                        e5.getMessage();
                    }
                }
                resized = resized3;
                int maxWidth2 = size.getWidth();
                int maxHeight2 = size.getHeight();
                if (maxHeight2 > 0) {
                    if (maxWidth2 > 0) {
                        // For 853x480 cut to 640x480, offsetX2 = (853-640)/2 = 106, so 106 columns
                        // go on the left and 107 on the right.
                        int offsetX2 = (resized3.getWidth() - maxWidth2) / 2;
                        int offsetY2 = (resized3.getHeight() - maxHeight2) / 2;
                        Bitmap cropped2 = Bitmap.createBitmap(resized3, offsetX2, offsetY2, maxWidth2, maxHeight2, null, true);
                        resized = cropped2;
                        StringBuilder sb7 = new StringBuilder();
                        sb7.append("最終画像 : ");
                        sb7.append(resized.getWidth());
                        sb7.append(" / ");
                        sb7.append(resized.getHeight());
                        sb7.append(" : (");
                        String message6 = sb7.toString() + (resized.getWidth() / (double) resized.getHeight()) + ')';
                        if (message6 == null) {
                            try {
                                throw new IllegalArgumentException("MessageがNULL".toString());
                            } catch (Exception e6) {
                                e6.getMessage();
                            }
                        }
                        return resized;
                    }
                }
            } else {
                // Equal aspect ratios need no cropping, so the image is stretched straight to the
                // target size and returned.
                String message7 = "トリミング後の画像(画像サイズのみ補正) : " + img.getWidth() + " / " + img.getHeight() + " : (" + (img.getWidth() / (double) img.getHeight()) + ')';
                if (message7 == null) {
                    try {
                        throw new IllegalArgumentException("MessageがNULL".toString());
                    } catch (Exception e7) {
                        e7.getMessage();
                    }
                }
                Bitmap createScaledBitmap = Bitmap.createScaledBitmap(img, size.getWidth(), size.getHeight(), true);
                resized = createScaledBitmap;
                StringBuilder sb32 = new StringBuilder();
                sb32.append("最終画像 : ");
                sb32.append(resized.getWidth());
                sb32.append(" / ");
                sb32.append(resized.getHeight());
                sb32.append(" : (");
                String message32 = sb32.toString() + (resized.getWidth() / (double) resized.getHeight()) + ')';
                if (message32 == null) {
                    try {
                        throw new IllegalArgumentException("MessageがNULL".toString());
                    } catch (Exception e9) {
                        e9.getMessage();
                    }
                }
                return resized;
            }
        } else {
            String message8 = "トリミング後の画像(補正不要) : " + img.getWidth() + " / " + img.getHeight() + " : (" + (img.getWidth() / (double) img.getHeight()) + ')';
            if (message8 == null) {
                try {
                    throw new IllegalArgumentException("MessageがNULL".toString());
                } catch (Exception e8) {
                    e8.getMessage();
                }
            }
        }
        // Reached when the size already matched, or when a non-positive target dimension skipped
        // the crop.
        StringBuilder sb322 = new StringBuilder();
        sb322.append("最終画像 : ");
        sb322.append(resized.getWidth());
        sb322.append(" / ");
        sb322.append(resized.getHeight());
        sb322.append(" : (");
        String message322 = sb322.toString() + (resized.getWidth() / (double) resized.getHeight()) + ')';
        if (message322 == null) {
            try {
                throw new IllegalArgumentException("MessageがNULL".toString());
            } catch (Exception e10) {
                e10.getMessage();
            }
        }
        return resized;
    }

    /**
     * Draws str on a mutable copy of bmp and returns that copy. Font colour, font size, outline
     * colour, outline width and alignment are read from SettingKey on every call, so a settings
     * change shows up on the next overlay.
     */
    public static final Bitmap drawTextOverlay(Bitmap bmp, String str, Typeface face, int paddingLeft, int paddingTop, int paddingBottom) {
        // A Canvas can only draw into a mutable bitmap, so the text goes onto this copy and bmp
        // itself is never drawn on.
        Bitmap mutableBitmap = bmp.copy(bmp.getConfig(), true);
        try {
            Canvas canvas = new Canvas(mutableBitmap);
            TextPaint paint1 = new TextPaint();
            paint1.setAntiAlias(true);
            paint1.setColor(SettingKey.Companion.getFontColor());
            paint1.setTextSize(SettingKey.Companion.getFontSize());
            paint1.setTypeface(face);
            paint1.setStrokeWidth(0.0f);
            paint1.setTextAlign(Paint.Align.LEFT);
            paint1.setStyle(Paint.Style.FILL);
            // paint2 traces the outline with a stroke; it shares size and typeface with paint1 so
            // both passes land on the same glyph shapes.
            TextPaint paint2 = new TextPaint();
            paint2.setAntiAlias(true);
            paint2.setColor(SettingKey.Companion.getOutlineColor());
            paint2.setTextSize(SettingKey.Companion.getFontSize());
            paint2.setTypeface(face);
            paint2.setStrokeWidth(SettingKey.Companion.getOutlineSize());
            paint2.setTextAlign(Paint.Align.LEFT);
            paint2.setStyle(Paint.Style.STROKE);
            // Text is measured with the stroke paint. textHeight is the full ascent-to-descent
            // line height, and textDescent lifts bottom-aligned text so descenders stay inside the
            // bitmap.
            float textWidth = paint2.measureText(str);
            float textHeight = paint2.descent() - paint2.ascent();
            float textDescent = paint2.descent();
            float strokeWidth = SettingKey.Companion.getOutlineSize();
            float startX = 0.0f;
            float startY = 0.0f;
            // The alignment ordinal picks one of six anchors: 0 to 2 place the text at the top and
            // 3 to 5 at the bottom, each trio going left, centre, right. Any other ordinal leaves
            // the baseline at 0,0, so the text sits almost entirely above the canvas.
            int i = SettingKey.Companion.getAlign().ordinal();
            if (i == 0) {
                // Left placement insets by the outline width plus paddingLeft so the stroke is not
                // clipped at the edge.
                startX = strokeWidth + ((float) paddingLeft);
                // The top baseline lies a full line height below paddingTop.
                startY = ((float) paddingTop) + textHeight;
            } else if (i == 1) {
                // Centring ignores padding: on a 640-wide canvas, a 200-wide text starts at 320 -
                // 100 = 220.
                startX = (((float) canvas.getWidth()) / 2.0f) - (textWidth / 2.0f);
                startY = ((float) paddingTop) + textHeight;
            } else if (i == 2) {
                // Right placement reuses paddingLeft as the right margin, again inset by the
                // outline width.
                startX = (((float) canvas.getWidth()) - textWidth) - strokeWidth - ((float) paddingLeft);
                startY = ((float) paddingTop) + textHeight;
            } else if (i == 3) {
                startX = strokeWidth + ((float) paddingLeft);
                // Bottom rows put the baseline textDescent plus paddingBottom above the bottom
                // edge.
                startY = (((float) canvas.getHeight()) - textDescent) - ((float) paddingBottom);
            } else if (i == 4) {
                startX = (((float) canvas.getWidth()) / 2.0f) - (textWidth / 2.0f);
                startY = (((float) canvas.getHeight()) - textDescent) - ((float) paddingBottom);
            } else if (i == 5) {
                startX = (((float) canvas.getWidth()) - textWidth) - strokeWidth - ((float) paddingLeft);
                startY = (((float) canvas.getHeight()) - textDescent) - ((float) paddingBottom);
            }
            String message = "表示位置 : Canvas=" + canvas.getWidth() + "/" + canvas.getHeight() + ", Text=" + textWidth + "/" + textHeight + ", pos=" + startX + "/" + startY;
            if (message == null) {
                try {
                    throw new IllegalArgumentException("MessageがNULL".toString());
                } catch (Exception e) {
                    e.getMessage();
                }
            }
            // The outline is drawn first and only for a positive outline size, so the fill pass
            // then covers the inner half of the stroke and leaves a visible border.
            if (SettingKey.Companion.getOutlineSize() > 0) {
                canvas.drawText(str, startX, startY, paint2);
            }
            canvas.drawText(str, startX, startY, paint1);
        } catch (Exception e2) {
            StringBuilder sb2 = new StringBuilder();
            sb2.append("文字列描画時に例外が発生しました : ");
            sb2.append(e2.getMessage());
            if (sb2.toString() == null) {
                try {
                    throw new IllegalArgumentException("MessageがNULL".toString());
                } catch (Exception e3) {
                    e3.getMessage();
                }
            }
        }
        return mutableBitmap;
    }

    /**
     * Builds a black ARGB_8888 bitmap of the requested size and draws the two prompt strings,
     * joined by a space, in white, centred both ways.
     */
    public static final Bitmap createPlaceholderBitmap(Context context, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.BLACK);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
        String longTap = context.getString(R.string.txt_image_long_tap);
        String change = context.getString(R.string.txt_image_change);
        StringBuilder sb = new StringBuilder();
        sb.append(longTap);
        sb.append(" ");
        sb.append(change);
        String text = sb.toString();
        // Text size is 80% of the bitmap height, truncated: a height of 50 gives 40.
        paint.setTextSize((float) ((int) (height * 0.8)));
        // The horizontal start centres the measured text; if the text is wider than the bitmap,
        // the start goes negative and both ends are clipped.
        float start = ((int) (((float) width) - paint.measureText(text))) / 2.0f;
        float y = (float) (canvas.getHeight() / 2);
        float descent = paint.descent();
        // Ascent is negative, so subtracting the mean of ascent and descent from the midline moves
        // the baseline down until the glyph box is centred vertically.
        canvas.drawText(text, start, y - (paint.ascent() + descent) / 2, paint);
        return bitmap;
    }

    /**
     * Scales the select_image drawable to width by height and writes two centred white lines of
     * prompt text over it.
     */
    public static final Bitmap createSelectBitmap(Context context, int width, int height) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inMutable = true;
        Bitmap baseBmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.select_image, options);
        Bitmap baseBmp2 = Bitmap.createScaledBitmap(baseBmp, width, height, true);
        // The decoded full-size bitmap is recycled once the scaled copy exists, freeing its pixel
        // memory.
        baseBmp.recycle();
        Canvas canvas = new Canvas(baseBmp2);
        String longTap = context.getString(R.string.txt_image_long_tap);
        String select = context.getString(R.string.txt_image_select);
        int lenDiff = longTap.length() - select.length();
        // The text size fits the longer of the two strings into the width at one width unit per
        // character; equal lengths keep this longTap-based value.
        float textSize = ((float) width) / ((float) longTap.length());
        if (lenDiff > 0) {
            textSize = ((float) width) / ((float) longTap.length());
        } else if (lenDiff < 0) {
            textSize = ((float) width) / ((float) select.length());
        }
        // The size is divided by 1.25 and truncated: width 300 with a 10-character string gives
        // 30, then 24.
        paint.setTextSize((float) ((int) (textSize / 1.25)));
        int longTapStart = (((int) (((float) width) - paint.measureText(longTap))) / 2);
        int selectStart = (((int) (((float) width) - paint.measureText(select))) / 2);
        // The longTap baseline sits one text size above the vertical midpoint and the select
        // baseline exactly on it, stacking both lines just above the centre.
        int longTapY = (height / 2) - ((int) paint.getTextSize());
        int selectY = longTapY + ((int) paint.getTextSize());
        canvas.drawText(longTap, (float) longTapStart, (float) longTapY, paint);
        canvas.drawText(select, (float) selectStart, (float) selectY, paint);
        return baseBmp2;
    }
}
