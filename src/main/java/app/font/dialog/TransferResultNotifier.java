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
    public final boolean isCanceled;
    public final TransferResult result;
    public final TransferError error;

    @Override
    public final void run() {
        if (!this.isCanceled) {
            Integer num = null;
            boolean showAlert = false;
            int intValue;
            switch (this.result) {
                // Ok and Cancel show nothing to the user.
                case Ok:
                case Cancel:
                    if ("異常な終了を検知しました = " + this.result.name() == null) {
                        try {
                            throw new IllegalArgumentException("MessageがNULL".toString());
                        } catch (Exception e) {
                            e.getMessage();
                        }
                    }
                    break;
                // The two no-response results and Error show result.messageRes in an alert.
                case NoResponse1:
                case NoResponse2:
                case Error:
                    num = this.result.messageRes;
                    showAlert = true;
                    break;
                // Complete shows a long toast instead, and shows nothing when messageRes is null.
                case Complete: {
                    Number number = this.result.messageRes;
                    if (number != null) {
                        intValue = number.intValue();
                        Toast.makeText(this.activity.getApplicationContext(), intValue, Toast.LENGTH_LONG).show();
                    }
                    break;
                }
                // Transfer depends on the error. Cancel gets a long toast, and any other error
                // gets an alert with its message.
                case Transfer:
                    if (this.error != TransferError.Cancel) {
                        num = this.error.messageRes;
                        showAlert = true;
                        break;
                    }
                    intValue = this.error.messageRes;
                    Toast.makeText(this.activity.getApplicationContext(), intValue, Toast.LENGTH_LONG).show();
                    break;
                // Any other result reaches the alert with num still null.
                default:
                    showAlert = true;
                    break;
            }
            if (showAlert) {
                MainActivity.showIntegerMessage(this.activity, num);
            }
        }
    }

    public TransferResultNotifier(MainActivity mainActivity, boolean isCanceled, TransferResult result, TransferError error) {
        this.activity = mainActivity;
        this.isCanceled = isCanceled;
        this.result = result;
        this.error = error;
    }
}
