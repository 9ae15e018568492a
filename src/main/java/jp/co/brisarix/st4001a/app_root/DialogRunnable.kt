/*
 * Runs dialog work on MainActivity as a Runnable. Tag 0 shows the progress dialog through
 * DialogHelper. Tag 1 closes the dialog held in DialogHelper.dialogState and shows an error alert
 * with an OK button that does nothing more. Any other tag throws NullPointerException.
 */
package jp.co.brisarix.st4001a.app_root

import androidx.appcompat.app.AlertDialog

import app.image.DialogHelper
import app.ui.dialog.NoOpClickListener

import jp.co.brisarix.st4001a.R

/**
 * ダイアログの表示制御処理をランナブルで実行するクラス
 */
class DialogRunnable(@JvmField val tag: Int, @JvmField val target: Any) : java.lang.Runnable {
    override fun run() = when (tag) {
        0 -> DialogHelper.showProgressDialog((target as MainActivity).supportFragmentManager)
        1 -> {
            DialogHelper.dialogState.dismiss()
            val dialog = AlertDialog.Builder(target as MainActivity)
                .setTitle(R.string.common_dlg_title_err)
                .setMessage(R.string.bluetooth_msg_not_supported)
                .setPositiveButton(android.R.string.ok, NoOpClickListener.INSTANCE)
                .create()
            dialog.show()
        }
        else -> throw NullPointerException()
    }
}
