/*
 * Enlarges an AlertDialog's buttons when it is first shown, scaling each present button's text by
 * the helper's textSize and turning black positive-button text white, then removes itself so later
 * shows do not reapply it.
 */
package app.ui.dialog

import android.content.DialogInterface
import android.graphics.Color
import android.widget.Button
import androidx.appcompat.app.AlertDialog

/**
 * ボタンのサイズを変更するリスナー
 * @param config ヘルパー
 */
class ButtonSizeListener(val config : DialogMessageHelper) : DialogInterface.OnShowListener {

    override fun onShow(di: DialogInterface?) {
        // The cast throws if the shown dialog is not an androidx AlertDialog.
        val dialog = di as AlertDialog

        // OKボタン(ポジティブ)のサイズを変更
        dialog.getButton(AlertDialog.BUTTON_POSITIVE)?.let {
            // The textSize setter works in sp, so a helper textSize of 1.5 gives 30sp.
            it.textSize = 20 * config.textSize
            // 文字色が黒の場合は白に変更
            if (it.currentTextColor == Color.BLACK) {
                it.setTextColor(Color.WHITE)
            }
        }
        // Cancelボタン(ネガティブ)の文字をOKと揃える
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE)?.let {
            it.textSize = 20 * config.textSize
        }
        // ニュートラルボタンの文字をOKと揃える
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL)?.let {
            it.textSize = 20 * config.textSize
        }
        // リスナーを解除
        dialog.setOnShowListener(null)
    }

}
