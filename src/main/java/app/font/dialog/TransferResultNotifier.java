package app.font.dialog;

import android.widget.Toast;

import app.bluetooth.transfer.TransferError;
import app.bluetooth.transfer.TransferResult;

import jp.co.brisarix.st4001a.app_root.MainActivity;

/**
 * Reports a failed transfer to the user. A successful transfer shows nothing.
 */
public final class TransferResultNotifier implements Runnable {
    public final MainActivity activity;
    public final boolean success;
    public final TransferResult state;
    public final TransferError result;

    @Override
    public final void run() {
        if (!this.success) {
            Integer num = null;
            boolean z = false;
            int intValue;
            // Branches depend on state.ordinal(), so reordering the TransferResult constants
            // changes which message appears.
            switch (this.state.ordinal()) {
                // Ordinals 0 and 5 show nothing to the user.
                case 0:
                case 5:
                    if ("異常な終了を検知しました = " + this.state.name() == null) {
                        try {
                            throw new IllegalArgumentException("MessageがNULL".toString());
                        } catch (Exception e) {
                            e.getMessage();
                        }
                    }
                    break;
                // Ordinals 1 to 3 show state.messageRes in an alert.
                case 1:
                case 2:
                case 3:
                    num = this.state.messageRes;
                    z = true;
                    break;
                // Ordinal 4 shows a long toast instead, and shows nothing when messageRes is null.
                case 4: {
                    Number number = this.state.messageRes;
                    if (number != null) {
                        intValue = number.intValue();
                        Toast.makeText(this.activity.getApplicationContext(), intValue, 1).show();
                    }
                    break;
                }
                // Ordinal 6 depends on the error. Error ordinal 0 gets a long toast, and any other
                // error gets an alert with its message.
                case 6:
                    if (this.result.ordinal() != 0) {
                        num = this.result.messageRes;
                        z = true;
                        break;
                    }
                    intValue = this.result.messageRes;
                    Toast.makeText(this.activity.getApplicationContext(), intValue, 1).show();
                    break;
                // Any other ordinal reaches the alert with num still null.
                default:
                    z = true;
                    break;
            }
            if (z) {
                MainActivity.showIntegerMessage(this.activity, num);
            }
        }
    }

    public TransferResultNotifier(MainActivity mainActivity, boolean z, TransferResult transferResult, TransferError transferError) {
        this.activity = mainActivity;
        this.success = z;
        this.state = transferResult;
        this.result = transferError;
    }
}
