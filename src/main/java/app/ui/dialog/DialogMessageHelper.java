/*
 * Puts a message into an AlertDialog.Builder as a padded, scrollable TextView sized by textSize.
 * The context passed to the constructor is kept as the activity that supplies the resources and
 * the view context.
 */
package app.ui.dialog;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.ScrollView;
import android.widget.TextView;

public final class DialogMessageHelper {
    public AppCompatActivity activity;

    /**
     * Multiplier for the message text size: the text is drawn at 25 times this value. The default
     * of 0 gives a text size of 0, so it must be set before applyMessage.
     */
    public float textSize;
    public DialogInterface.OnClickListener clickListener;

    public final WindowManager windowManager;

    /**
     * The context must be an AppCompatActivity instance, or the cast throws ClassCastException.
     */
    public DialogMessageHelper(Context context, WindowManager windowManager) {
        this.windowManager = windowManager;
        activity = (AppCompatActivity) context;
    }

    public final AlertDialog.Builder applyMessage(AlertDialog.Builder builder, String message) {
        Resources res = activity.getResources();
        float scale = res.getDisplayMetrics().density;

        // テキストビューの生成
        final TextView textView = new TextView(activity);
        textView.setTextSize(25 * textSize);
        /*
         * paddingについて
         * - 上下左右の余白
         * - DPがそのままPxにされてしまうため、デバイスの密度で変換
         */
        final int dpPadding = 10;
        // Adding 0.5 before truncation rounds to the nearest pixel. At density 2.0 this gives
        // 20.5, or 20 px; at density 1.5 it gives 15.5, or 15 px.
        final int padding = (int)((dpPadding * scale) + 0.5f); // 端末ごとのdp密度に合わせて変換
        textView.setPadding(padding, padding, padding, padding);
        textView.setGravity(Gravity.FILL_HORIZONTAL);
        // レイアウトセット
        textView.setText(message);

        // Wrapping the text in a ScrollView lets a long message scroll inside the dialog.
        final ScrollView scrollView = new ScrollView(activity);
        scrollView.addView(textView);
        builder.setView(scrollView);
        // The same builder is returned so the caller can keep chaining calls.
        return builder;
    }
}
