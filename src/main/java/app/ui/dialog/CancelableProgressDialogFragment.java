/*
 * Shows a full-screen progress dialog with a transparent background and reports a cancel request
 * through the onCancel function. Either a Back key press or a tap on the layout's dismissButton
 * invokes onCancel. Neither path dismisses the dialog itself; the fragment is dismissed when it
 * stops or when the owner dismisses it.
 */
package app.ui.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.DialogFragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Ref;

import jp.co.brisarix.st4001a.R;

/**
 * 処理中を意味する、進捗バーダイアログ
 * 処理の中断通知を受け取る
 */
public final class CancelableProgressDialogFragment extends DialogFragment {

    /**
     * Invoked on every cancel request, so it may run more than once if the user presses Back and
     * also taps the button.
     */
    public final Function0<Unit> onCancel;

    public CancelableProgressDialogFragment(Function0<Unit> onCancel) {
        this.onCancel = onCancel;
    }

    @Override
    public void onStop() {
        super.onStop();

        // Dismissing in onStop means the dialog does not survive the activity going to the
        // background.
        dismiss();
    }

    @Override
    @SuppressLint("InflateParams")
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The dialog is kept in a mutable holder; without an activity, the plain DialogFragment
        // dialog from super is returned.
        Ref.ObjectRef<Dialog> dialog = new Ref.ObjectRef<>();
        dialog.element = super.onCreateDialog(savedInstanceState);

        Activity parent = this.getActivity();
        if (parent != null) {
            dialog.element = new Dialog(parent, android.R.style.Theme_Black);
            LayoutInflater inflater = parent.getLayoutInflater();
            @SuppressLint("InflateParams") View layout = inflater.inflate(R.layout.dialog_progress_cancel, null);
            // The title feature must be requested before setContentView, or the framework throws
            // an exception.
            dialog.element.requestWindowFeature(Window.FEATURE_NO_TITLE);
            Window dialog_Window = dialog.element.getWindow();
            if (dialog_Window != null) {
                dialog_Window.setBackgroundDrawableResource(R.color.transparent);
            }
            dialog.element.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        // Only ACTION_DOWN triggers onCancel, so a single Back press calls it once
                        // rather than also on key up.
                        if (event.getAction() == KeyEvent.ACTION_DOWN) {
                            onCancel.invoke();
                        }
                    }
                    // Returning false leaves the key unconsumed, so the dialog's own Back handling
                    // still runs after onCancel.
                    return false;
                }
            });

            // If the button is missing or not an AppCompatButton, the exception is caught here; the dialog still
            // shows, but without a working button.
            try {
                View dismissButton = layout.findViewById(R.id.dismissButton);
                ((AppCompatButton) dismissButton).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        onCancel.invoke();
                    }
                });
            } catch (Exception e) {
                String message = "\u30ad\u30e3\u30f3\u30bb\u30eb\u30dc\u30bf\u30f3\u306e\u8a2d\u5b9a\u306b\u5931\u6557 = " + e.getMessage();
                if (message == null) {
                    try {
                        throw new IllegalArgumentException("Message\u304cNULL".toString());
                    } catch (Exception e2) {
                        e2.getMessage();
                    }
                }
            }

            // The layout is set after the listeners are attached, so the button wiring happens on
            // the inflated view before it is shown.
            dialog.element.setContentView(layout);
        }
        return dialog.element;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
