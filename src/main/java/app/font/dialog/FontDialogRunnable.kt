/*
 * Creates and shows a prepared dialog, then scrolls its list to one index.
 */
package app.font.dialog

import androidx.appcompat.app.AlertDialog

class FontDialogRunnable(val builder: AlertDialog.Builder, val selected: Int): Runnable{

    override fun run() {
        val alertDialog = builder.create()
        alertDialog.show()
        // Posted so the selection runs after show() has queued the list's layout.
        alertDialog.listView.post {
            alertDialog.listView.setSelection(selected)
        }
    }
}
