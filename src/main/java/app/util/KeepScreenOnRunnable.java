/*
 * Runnable that turns the keep-screen-on window flag of an activity on or off, so the change can
 * be posted and run later.
 */
package app.util;

import android.app.Activity;
import android.view.WindowManager;

public final class KeepScreenOnRunnable implements Runnable {
    public final Activity activity;
    public final boolean keepOn;

    @Override
    public final void run() {
        if (keepOn) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    public KeepScreenOnRunnable(Activity activity, boolean keepOn) {
        this.activity = activity;
        this.keepOn = keepOn;
    }
}
