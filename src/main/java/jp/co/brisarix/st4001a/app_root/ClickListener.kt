/*
 * Maps each push button, by its tag, to an action on the MainActivity target. Tags 0 and 6 toggle
 * the italic and bold switches, 1 and 2 step the font size, 4 and 5 step the outline size, and 3
 * starts MainActivity.fetchFontList. Size changes read the current value from SettingKey, store
 * the new value through the activity setter, then redraw the preview.
 */
package jp.co.brisarix.st4001a.app_root

import android.view.View
import android.widget.Switch

import app.res.ViewIds
import app.image.SettingKey

/**
 * 各種ボタンのプッシュボタン押下通知を制御するリスナーを実装するクラス
 */
class ClickListener(@JvmField val tag: Int, @JvmField val target: Any) : View.OnClickListener {
    override fun onClick(view: View?) = when (tag) {
        // Only the switch is toggled in this branch; no preview update is called here.
        0 -> {
            (target as MainActivity)
                .findViewById<Switch>(ViewIds.toggle_switch_font_italic)
                .toggle()
        }
        // Size and outline width step by one from the value stored in SettingKey. No bound is
        // applied here, so repeated presses keep moving the value.
        1 -> {
            (target as MainActivity).setFontSize(SettingKey.getFontSize() + 1)
            MainActivity.updatePreviewImage(target)
        }
        // Tag 2 mirrors tag 1: a stored size of 12 is set to 11.
        2 -> {
            (target as MainActivity).setFontSize(SettingKey.getFontSize() - 1)
            MainActivity.updatePreviewImage(target)
        }
        3 -> MainActivity.fetchFontList(target as MainActivity, target)
        4 -> {
            (target as MainActivity).setOutlineSize(SettingKey.getOutlineSize() + 1)
            MainActivity.updatePreviewImage(target)
        }
        5 -> {
            (target as MainActivity).setOutlineSize(SettingKey.getOutlineSize() - 1)
            MainActivity.updatePreviewImage(target)
        }
        6 -> {
            (target as MainActivity).findViewById<Switch>(ViewIds.toggle_switch_font_bold).toggle()
        }
        else -> throw NullPointerException()
    }
}
