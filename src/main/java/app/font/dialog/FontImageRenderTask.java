/*
 * Draws the text field's contents over a bitmap in a requested font and publishes the result as
 * the preview image. run shows a progress dialog and asks FontRequestCallback for the font by
 * name, passing 1000 or 400 for bold and 1.0 or 0.0 for italic. The callback later calls
 * TypefaceAction with the fetched typeface, or null. TypefaceAction falls back to typefaceRef on
 * null, dismisses the progress dialog and draws the overlay. It stores the result in
 * MyApplication.previewBitmap and posts ImageViewUpdater to the UI thread.
 */
package app.font.dialog;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Ref;
import kotlin.Unit;
import androidx.fragment.app.FragmentManager;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.widget.Toast;

import app.font.FontRequestCallback;
import app.image.BitmapUtils;
import app.image.DialogHelper;
import app.res.ViewIds;

import com.google.android.material.textfield.TextInputEditText;

import jp.co.brisarix.st4001a.R;
import jp.co.brisarix.st4001a.app.MyApplication;
import jp.co.brisarix.st4001a.app_root.MainActivity;

public final class FontImageRenderTask implements Runnable {
    public final boolean bold;
    public final Bitmap bitmap;
    /**
     * Used only for the setFont call on failure. The overlay instead draws the text_input_edit
     * view's contents as they are when the callback runs.
     */
    public final CharSequence text;
    public final MainActivity activity;
    /**
     * A Kotlin reference box shared with whoever created this task. Its element is read only when
     * the fetched typeface is null.
     */
    public final Ref.ObjectRef typefaceRef;
    public final String fontName;
    public final boolean italic;

    @Override
    public final void run() {
        try {
            FragmentManager fragmentManager = this.activity.getSupportFragmentManager();
            Intrinsics.checkNotNullExpressionValue(fragmentManager, "supportFragmentManager");
            // The progress dialog stays up until TypefaceAction or the catch below dismisses it.
            DialogHelper.showProgressDialog(fragmentManager);
            FontRequestCallback fontRequest = new FontRequestCallback(this.activity, this.activity.getFontHandler(), new TypefaceAction());
            fontRequest.requestFont(this.fontName, 100.0f, this.bold ? 1000 : 400, this.italic ? 1.0f : 0.0f, true);
        } catch (Exception e2) {
            if ("フォント取得で例外エラー : " + e2.getMessage() == null) {
                try {
                    throw new IllegalArgumentException("MessageがNULL".toString());
                } catch (Exception e3) {
                    e3.getMessage();
                }
            }
            // TypefaceAction dismisses the dialog once the font is fetched; here the request failed.
            DialogHelper.dialogState.dismiss();
        }
    }

    public FontImageRenderTask(Ref.ObjectRef typefaceRef, CharSequence text, Bitmap bitmap, String fontName, boolean bold, boolean italic, MainActivity activity) {
        this.typefaceRef = typefaceRef;
        this.text = text;
        this.bitmap = bitmap;
        this.fontName = fontName;
        this.bold = bold;
        this.italic = italic;
        this.activity = activity;
    }

    public final class TypefaceAction extends Lambda<Unit> implements Function1<Typeface, Unit> {
        TypefaceAction() {
            super(1);
        }

        @Override // Function1
        public Unit invoke(Typeface typeface) {
            Typeface typeface2 = typeface;
            Typeface typeface3;
            // Falls back to the preset typeface when the requested font could not be fetched
            if (typeface2 != null) {
                typeface3 = typeface2;
            } else {
                // typefaceRef.element must hold a non-null Typeface whenever the fetch fails.
                typeface3 = (Typeface) FontImageRenderTask.this.typefaceRef.element;
                Intrinsics.checkNotNullExpressionValue(typeface3, "typeface");
            }
            boolean z2 = typeface2 != null;
            if ("画面の描画 : 取得結果=" + z2 == null) {
                try {
                    throw new IllegalArgumentException("MessageがNULL".toString());
                } catch (Exception e2) {
                    e2.getMessage();
                }
            }
            // On failure, setFont runs once before the toast. The overlay below still runs with
            // the fallback typeface.
            if (typeface2 == null) {
                FontImageRenderTask.this.activity.setFont(FontImageRenderTask.this.text.toString(), true);
                Toast.makeText(FontImageRenderTask.this.activity.getApplicationContext(), R.string.txt_get_font_error, Toast.LENGTH_LONG).show();
            }
            DialogHelper.dialogState.dismiss();
            TextInputEditText editText = (TextInputEditText) FontImageRenderTask.this.activity.findViewById(ViewIds.text_input_edit);
            Intrinsics.checkNotNullExpressionValue(editText, "text_input_edit");
            // The text comes from the edit view, so edits made while the font was loading are
            // included.
            Bitmap drawTextOverlay = BitmapUtils.drawTextOverlay(FontImageRenderTask.this.bitmap, String.valueOf(editText.getText()), typeface3, 10, 0, 3);
            MainActivity mainActivity = FontImageRenderTask.this.activity;
            // The bitmap goes into the shared static before the post, because ImageViewUpdater
            // reads it from there rather than taking it as an argument.
            MyApplication.previewBitmap = drawTextOverlay;
            mainActivity.runOnUiThread(new ImageViewUpdater(mainActivity));
            return Unit.INSTANCE;
        }
    }
}
