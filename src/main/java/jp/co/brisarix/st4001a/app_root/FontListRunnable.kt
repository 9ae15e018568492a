/*
 * Runs font list UI steps. Tag 0 shows DialogHelper's progress dialog, and tag 1 shows a long
 * toast saying the font list could not be fetched. Other tags throw NullPointerException.
 */
package jp.co.brisarix.st4001a.app_root

import android.widget.Toast

import app.image.DialogHelper

import jp.co.brisarix.st4001a.R

/**
 * フォントリスト取得時のダイアログ表示とエラー通知をランナブルで実行するクラス
 */
class FontListRunnable(@JvmField val tag: Int, @JvmField val target: Any) : java.lang.Runnable {
    override fun run() = when (tag) {
        0 -> DialogHelper.showProgressDialog((target as MainActivity).supportFragmentManager)
        1 -> Toast.makeText((target as MainActivity).applicationContext, R.string.txt_get_font_list_error, Toast.LENGTH_LONG).show()
        else -> throw NullPointerException()
    }
}
