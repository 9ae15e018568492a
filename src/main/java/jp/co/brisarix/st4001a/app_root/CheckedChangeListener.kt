/*
 * Passes a switch's checked state to MainActivity. Tag 0 sets the italic flag and tag 1 sets the
 * bold flag; each then redraws the preview through MainActivity.updatePreviewImage. Any other tag
 * throws NullPointerException.
 */
package jp.co.brisarix.st4001a.app_root

import android.widget.CompoundButton

/**
 * 各種スイッチボタンのチェック変更通知を制御するリスナーを実装するクラス
 */
class CheckedChangeListener(@JvmField val tag: Int, @JvmField val target: Any) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(
        buttonView: CompoundButton?,
        isChecked: Boolean
    ) = when (tag) {
        0 -> {
            try {
                require("フォントの斜体 変更 = $isChecked" != null) { "MessageがNULL" }
            } catch (e: Exception) {
                e.message
            }
            (target as MainActivity).setFontItalic(isChecked)
            // The preview is rebuilt only after the flag is stored, so it shows the new state.
            MainActivity.updatePreviewImage(target)
        }
        1 -> {
            try {
                require("フォントの太字 変更 = $isChecked" != null) { "MessageがNULL" }
            } catch (e: Exception) {
                e.message
            }
            (target as MainActivity).setFontBold(isChecked)
            MainActivity.updatePreviewImage(target)
        }
        else -> throw NullPointerException()
    }
}
