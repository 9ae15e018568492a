/*
 * Moves the dialog's list selection to the row index held in the shared IntRef, read when run
 * rather than when built.
 */
package jp.co.brisarix.st4001a.app_root

import androidx.appcompat.app.AlertDialog

import kotlin.jvm.internal.Ref

/**
 * ダイアログのリストの選択行更新をランナブルで実行するクラス
 */
class ListSelectionRunnable(@JvmField val dialog: AlertDialog, @JvmField val selection: Ref.IntRef) :
    java.lang.Runnable {
    override fun run() {
        dialog.listView.setSelection(selection.element)
    }

}
