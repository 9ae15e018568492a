/*
 * Shows a one-button alert on the given activity whose message is a string resource id held as a
 * boxed Integer. Because it is a Runnable, it can be handed to anything that runs one.
 */
package app.font.dialog;

import androidx.appcompat.app.AlertDialog;

import jp.co.brisarix.st4001a.R;
import jp.co.brisarix.st4001a.app_root.MainActivity;

public final class AlertMessageShower implements Runnable {
    public final MainActivity activity;
    public final Integer messageRes;

    @Override
    public final void run() {
        Integer num = this.messageRes;
        // A null message id shows nothing, and this check also keeps the unboxing below from
        // failing.
        if (num != null) {
            int intValue = num.intValue();
            AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
            builder.setMessage(intValue);
            // A null listener leaves the button with the default behavior, which only closes the
            // alert.
            builder.setPositiveButton(R.string.button_positive, null);
            builder.show();
        }
    }

    public AlertMessageShower(MainActivity mainActivity, Integer num) {
        this.activity = mainActivity;
        this.messageRes = num;
    }
}
