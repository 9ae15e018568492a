/*
 * Stateless dialog click listener whose onClick does nothing; one shared INSTANCE serves every
 * use.
 */
package app.font.dialog;

import android.content.DialogInterface;

public final class NoOpClickListener implements DialogInterface.OnClickListener {
    public static final NoOpClickListener INSTANCE = new NoOpClickListener();

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
    }
}
