/*
 * Dialog button listener that does nothing, shared through INSTANCE for buttons that only close
 * the dialog.
 */
package app.ui.dialog;

import android.content.DialogInterface;

public final class NoOpClickListener implements DialogInterface.OnClickListener {
    public static final NoOpClickListener INSTANCE = new NoOpClickListener();

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) { /*NOP*/
    }
}
