/*
 * Runs one communication pass for a connected session. It cancels the previous send job and runs
 * the connection task. If a receive queue exists, it sends the buffer through subSendImage. It
 * then fires the connection callback and reports the state and error kind to onResult.
 */
package app.bluetooth.transfer

import java.sql.Timestamp

suspend fun BluetoothTransferCoroutine(session: OnSocketConnected) {
    val transfer = session.state
    checkLogMessage("デバイスとの通信処理を開始 : ${Timestamp(System.currentTimeMillis())}")
    // 前回のタスクをキャンセル
    transfer.sendJob?.cancel()
    // 接続タスクを実行
    transfer.connection?.executeTask()
    // 送信タスクを実行

    if(transfer.receiveQueue != null) {
        // Hands a mutable list copy of the buffer's contents to subSendImage.
        val buf = session.buffer.toMutableList()
        val result = transfer.subSendImage(
            buf,
            session.bufferSize, session.retries
        )
        // Stored on the transfer so that onResult below reports this send's outcome; with no
        // receive queue, the values already stored are reported instead.
        transfer.transferState = result.first
        transfer.errorKind = result.second
    }
    // 接続タスクのコールバックを呼び出す
    transfer.connection?.let { it.callback?.invoke(it.task) }
    // 送受信終了の通知
    session.onResult(Pair(transfer.transferState, transfer.errorKind))
    checkLogMessage("デバイスとの通信処理を終了 : ${Timestamp(System.currentTimeMillis())}")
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
