/*
 * Sets the activity's font to the default font name on the UI thread when the font dialog cannot
 * be shown. Mode 0 does only this, mode 1 also shows a long error toast, and any other mode
 * throws.
 */
package app.font.dialog

import android.widget.Toast
import jp.co.brisarix.st4001a.R

class FallbackFontRunnable(
    val mode: Int,
    val owner: ShowFontDialogCoroutine,
) : Runnable {

    override fun run() {
        when (mode) {
            0 -> {
                owner.activity.setFont(
                    owner.activity.getText(R.string.font_default).toString()
                )
            }

            1 -> {
                owner.activity.setFont(
                    owner.activity.getText(R.string.font_default).toString()
                )
                val context = owner.activity.applicationContext
                Toast.makeText(context, R.string.txt_get_font_list_error, Toast.LENGTH_LONG).show()
            }

            else -> throw NullPointerException()
        }
    }
}
