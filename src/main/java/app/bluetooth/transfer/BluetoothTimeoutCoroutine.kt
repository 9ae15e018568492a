/*
 * Suspends for the given number of milliseconds, then sets the transfer state to NoResponse2 and
 * passes it, with the current error kind, to the callback.
 */
package app.bluetooth.transfer

import kotlinx.coroutines.delay

/**
 * 接続要求のタイムアウト時間を待機後、応答なしとして結果を通知する
 */
suspend fun BluetoothTimeoutCoroutine(
    state: ImageTransferBluetooth,
    timeout: Int,
    callback: (Pair<TransferResult?, TransferError?>) -> Unit
) {
    // Cancelling the coroutine during this delay skips the report below.
    delay(timeout.toLong())
    checkLogMessage("Bluetooth接続要求のタイムアウト : (${timeout} ms)")
    state.transferState = TransferResult.NoResponse2
    callback(Pair(state.transferState, state.errorKind))
}

/**
 * ログメッセージのチェック(nullの場合は発生させた例外を捕捉して破棄する)
 */
private fun checkLogMessage(message: String?) {
    try {
        requireNotNull(message) { "MessageがNULL" }
    } catch (e: Exception) {
        e.message
    }
}
