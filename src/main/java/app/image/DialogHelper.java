package app.image;

import android.view.View;

import androidx.fragment.app.Fragment;

import app.ui.dialog.ProgressDialogFragment;
import e.l.a.i_2;
import e.l.a.j_2;

public final class DialogHelper {
    public static final DialogHelper instance = null;
    /**
     * Every caller shares this one dialog instance.
     */
    public static final ProgressDialogFragment dialogState = new ProgressDialogFragment();

    // Shows the progress dialog unless it is already visible and not flagged by p
    public static final void showProgressDialog(j_2 fragmentManager) {
        Fragment dialog = DialogHelper.dialogState;
        i_2 host = dialog.w;
        View view;
        // The dialog counts as visible only with a host and an attached view (non-null window
        // token) that is View.VISIBLE.
        boolean visible = host != null && dialog.o && !dialog.C && (view = dialog.J) != null
                && view.getWindowToken() != null && dialog.J.getVisibility() == View.VISIBLE;
        if (!visible || DialogHelper.dialogState.p) {
            DialogHelper.dialogState.c0(fragmentManager, "ProgressDialog");
        }
    }
}
