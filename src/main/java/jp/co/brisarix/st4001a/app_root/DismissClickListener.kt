/*
 * Single shared dialog button listener that closes the dialog reporting the click, whichever
 * button was pressed.
 */
package jp.co.brisarix.st4001a.app_root

import android.content.DialogInterface

/**
 * ダイアログのクリックボタン押下通知を制御するリスナーを実装するクラス
 * (押下時にダイアログを閉じる)
 */
object DismissClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
