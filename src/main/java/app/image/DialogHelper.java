/*
 * Keeps one shared progress dialog for the app and shows it only when it is not already on screen.
 */
package app.image;

import androidx.fragment.app.FragmentManager;

import android.view.View;

import androidx.fragment.app.Fragment;

import app.ui.dialog.ProgressDialogFragment;

public final class DialogHelper {
    /**
     * One shared instance, so every caller shows and checks the same dialog object.
     */
    public static final ProgressDialogFragment dialogState = new ProgressDialogFragment();

    // Shows the progress dialog unless it is already visible and not being removed
    public static final void showProgressDialog(FragmentManager fragmentManager) {
        Fragment dialog = DialogHelper.dialogState;
        Object host = dialog.getHost();
        View view;
        boolean visible = host != null && dialog.isAdded() && !dialog.isHidden() && (view = dialog.getView()) != null
                && view.getWindowToken() != null && dialog.getView().getVisibility() == View.VISIBLE;
        // A dialog that is still visible but being removed is shown again.
        if (!visible || DialogHelper.dialogState.isRemoving()) {
            DialogHelper.dialogState.show(fragmentManager, "ProgressDialog");
        }
    }
}
