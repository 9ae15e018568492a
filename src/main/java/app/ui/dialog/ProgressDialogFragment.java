/*
 * Shows a full-screen progress dialog with a transparent background from the dialog_progress
 * layout. Unlike the cancelable variant, it gives no cancel callback, so the owner is expected to
 * dismiss it when the work ends.
 */
package app.ui.dialog;

import androidx.fragment.app.DialogFragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import jp.co.brisarix.st4001a.R;

/**
 * 処理中を意味する、進捗バーダイアログ
 */
public final class ProgressDialogFragment extends DialogFragment {

    public ProgressDialogFragment() {
    }

    @Override
    @SuppressLint("InflateParams")
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Without an attached activity, the default DialogFragment dialog is returned.
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        Activity parent = this.getActivity();
        if (parent != null) {
            dialog = new Dialog(parent, android.R.style.Theme_Black);
            LayoutInflater inflater = parent.getLayoutInflater();
            View layout = inflater
                    .inflate(R.layout.dialog_progress, null);
            // The title feature has to be requested before setContentView, otherwise the framework
            // throws.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            Window dialog_Window = dialog.getWindow();
            if (dialog_Window != null) {
                dialog_Window.setBackgroundDrawableResource(R.color.transparent);
            }
            dialog.setContentView(layout);
        }
        return dialog;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
