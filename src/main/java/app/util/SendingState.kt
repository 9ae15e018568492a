package app.util

import android.app.Activity
import androidx.appcompat.app.AlertDialog

/**
 * 送信中は画面を消灯させない (UIスレッドで実行)
 */
fun setSendingState(activity: Activity, sending: Boolean) {
    activity.runOnUiThread(KeepScreenOnRunnable(activity, sending))
}

/**
 * ダイアログをUIスレッドで表示し、表示の失敗は無視する
 */
fun AlertDialog.Builder.showSafely(activity: Activity) {
    activity.runOnUiThread(SafeShowRunnable(this))
}
