/*
 * Wraps builder.show() in a Runnable so a dialog can be posted. If creating or showing the dialog
 * fails, for example because the window is no longer valid, the exception ends there and the
 * caller does not see it.
 */
package app.util;

import androidx.appcompat.app.AlertDialog;

/**
 * ダイアログを表示し、表示に失敗した際の例外を握りつぶす
 */
public final class SafeShowRunnable implements Runnable {
    public final AlertDialog.Builder builder;

    public SafeShowRunnable(AlertDialog.Builder builder) {
        this.builder = builder;
    }

    @Override
    public final void run() {
        try {
            builder.show();
        } catch (Exception e) {
            String message = "safeShow \u8868\u793a\u306b\u5931\u6557 : " + e.getMessage();
            if (message == null) {
                try {
                    throw new IllegalArgumentException("Message\u304cNULL".toString());
                } catch (Exception e2) {
                    e2.getMessage();
                }
            }
        }
    }
}
