/*
 * Builds a font-picker dialog whose first entry is the default font name, followed by each family
 * in MainActivity.fontList. If that list is null, it is loaded first with a blocking call. The
 * builder and the index of the saved font go to FontDialogRunnable on the UI thread. A list that
 * is still null posts FallbackFontRunnable mode 0, and any exception posts mode 1.
 */
package app.font.dialog

import android.content.Context
import androidx.appcompat.app.AlertDialog
import app.image.SettingKey
import jp.co.brisarix.st4001a.R
import jp.co.brisarix.st4001a.app_root.MainActivity
import kotlinx.coroutines.runBlocking

class ShowFontDialogCoroutine(
    val activity: MainActivity,
    val context: Context
) {

    fun invokeSuspend() {
        try {
            if (MainActivity.fontList == null) {
                // Load the font list synchronously before building the dialog
                runBlocking {
                    activity.updateFontList(context)
                }
            }
            if (MainActivity.fontList != null) {
                val list = ArrayList<String?>()
                for (font in MainActivity.fontList!!.fonts) {
                    list.add(font.family)
                }
                val fontArray = arrayOf(
                    activity.getText(R.string.font_default).toString(),
                    *list.toTypedArray()
                )
                // Stays 0, the default entry, when the saved font matches nothing. Only the first
                // match counts, so a duplicate family selects its earlier index.
                var selected = 0
                val selectedFont = SettingKey.getFont()
                for (i in fontArray.indices) {
                    if (selectedFont == fontArray[i]) {
                        selected = i
                        break
                    }
                }
                val builder = AlertDialog.Builder(context)
                builder.setTitle(R.string.set_font)
                builder.setItems(fontArray
                ) { dialog, which ->
                    activity.setFont(fontArray[which].toString())
                    MainActivity.updatePreviewImage(activity)
                }
                activity.runOnUiThread(FontDialogRunnable(builder, selected))
            } else {
                activity.runOnUiThread(FallbackFontRunnable(0, this))
            }
        } catch (e: Exception) {
            activity.runOnUiThread(FallbackFontRunnable(1, this))
        }
    }

}
