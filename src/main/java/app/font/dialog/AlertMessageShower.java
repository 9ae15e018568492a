package app.font.dialog;

import androidx.appcompat.app.AlertController;

import jp.co.brisarix.st4001a.R;
import jp.co.brisarix.st4001a.app_root.MainActivity;

/**
 * Shows an alert for a string resource with a single positive button.
 */
public final class AlertMessageShower implements Runnable {
    public final MainActivity activity;
    public final Integer messageRes;

    @Override
    public final void run() {
        Integer num = this.messageRes;
        // A null messageRes builds no dialog at all.
        if (num != null) {
            int intValue = num.intValue();
            e.b.k.g_2.a builder = new e.b.k.g_2.a(this.activity);
            AlertController.b_2 params = builder.a;
            params.h = params.a.getText(intValue);
            builder.c(R.string.button_positive, null);
            builder.g();
        }
    }

    public AlertMessageShower(MainActivity mainActivity, Integer num) {
        this.activity = mainActivity;
        this.messageRes = num;
    }
}
