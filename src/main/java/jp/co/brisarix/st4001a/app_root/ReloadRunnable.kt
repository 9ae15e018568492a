/*
 * When run, dismisses the dialog held in DialogHelper.dialogState. Tags 0 and 1 act alike, and the
 * companion holds one shared instance for each tag.
 */
package jp.co.brisarix.st4001a.app_root

import app.image.DialogHelper

/**
 * DialogHelper のダイアログに対する処理をランナブルで実行するクラス
 */
class ReloadRunnable(@JvmField val tag: Int) : java.lang.Runnable {
    override fun run() = when (tag) {
        0 -> DialogHelper.dialogState.dismiss()
        1 -> DialogHelper.dialogState.dismiss()
        else -> throw NullPointerException()
    }

    companion object {
        @JvmField
        val first = ReloadRunnable(0)
        @JvmField
        val second = ReloadRunnable(1)
    }
}
