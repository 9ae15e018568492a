/*
 * Shows a non-cancelable full-screen dialog built from the layout resource in layoutId, and can
 * close itself after a delay. dismissDelayed schedules a DismissRunnable for this fragment on a
 * Handler of the calling thread. layoutId must be set before the dialog is created, because
 * onCreateDialog inflates it directly.
 */
package app.ui.dialog;

import androidx.fragment.app.DialogFragment;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import jp.co.brisarix.st4001a.R;

public final class DelayedDismissDialogFragment extends DialogFragment {

    /**
     * Layout resource inflated in onCreateDialog; it has to be assigned before the fragment is
     * shown.
     */
    public int layoutId;

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * new Handler() binds to the calling thread's Looper, so this must be called from a thread
     * that has one. The dismiss then runs on that thread once timeoutMillis have passed.
     */
    public final void dismissDelayed(long timeoutMillis) {
        try {
            (new Handler()).postDelayed((Runnable) (new DismissRunnable(this)), timeoutMillis);
        } catch (Exception e) {
            if (e.getMessage() == null) {
                try {
                    throw new IllegalArgumentException("Message\u304cNULL".toString());
                } catch (Exception e2) {
                    e2.getMessage();
                }
            }
            // If posting fails, the same post is tried once more, and a second failure is
            // swallowed.
            try {
                (new Handler()).postDelayed((Runnable) (new DismissRunnable(this)), timeoutMillis);
            } catch (Exception exception) {
                if (exception.getMessage() == null) {
                    try {
                        throw new IllegalArgumentException("Message\u304cNULL".toString());
                    } catch (Exception exception2) {
                        exception2.getMessage();
                    }
                }
            }
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        Activity parent = this.getActivity();
        if (parent != null) {
            dialog = new Dialog(parent, android.R.style.Theme_Black_NoTitleBar);
            LayoutInflater inflater = parent.getLayoutInflater();
            View layout = inflater.inflate(layoutId, null, false);
            // Not cancelable, so Back and outside touches do not close it; only dismiss, for
            // example through dismissDelayed, removes it.
            dialog.setCancelable(false);
            // Requested before setContentView, which the framework requires.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            Window dialog_Window = dialog.getWindow();
            if (dialog_Window != null) {
                dialog_Window.setBackgroundDrawableResource(R.color.transparent);
            }

            dialog.setContentView(layout);
        }

        return dialog;
    }

}
