/*
 * Runnable that dismisses a DelayedDismissDialogFragment when posted; any exception from dismiss,
 * such as a fragment that is no longer attached, is swallowed.
 */
package app.ui.dialog;

public final class DismissRunnable implements Runnable {
    public final DelayedDismissDialogFragment fragment;

    public DismissRunnable(DelayedDismissDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        try {
            fragment.dismiss();
        } catch (Exception e) {
            if (e.getMessage() == null) {
                try {
                    throw new IllegalArgumentException("Message\u304cNULL".toString());
                } catch (Exception e2) {
                    e2.getMessage();
                }
            }
        }
    }
}
