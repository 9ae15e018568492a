/*
 * Compresses the shared preview bitmap to JPEG and sends it to the given host on a background
 * coroutine while a cancelable progress dialog is shown, then passes the outcome to
 * MainActivity.onTransferResult. The dialog's cancel lambda and the send coroutine share invoke's
 * local variables (job, result, error, isCancelledByUser) through their closures. The dialog is
 * shown before any work and dismissed in finally, so it closes even when address conversion or
 * compression throws. The result is reported only after dismissal.
 */
package app.font.dialog

import android.graphics.Bitmap
import app.ui.dialog.CancelableProgressDialogFragment
import app.bluetooth.transfer.ImageTransferNetwork
import app.bluetooth.transfer.TransferError
import app.bluetooth.transfer.TransferResult
import app.image.util.toInetAddress
import app.image.util.JpegCompressor
import jp.co.brisarix.st4001a.app.MyApplication
import jp.co.brisarix.st4001a.app_root.MainActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import java.io.ByteArrayOutputStream
import java.net.InetAddress
import java.sql.Timestamp

/**
 * 指定のネットワークで指定の本体へ画像転送、キャンセル可能
 *
 * コルーチンで作成
 */
internal class TransferImageByNetworkCoroutine(
    private val activity: MainActivity, // 結果表示用
    private val host: String, // 通信先のIPアドレス
) {
    suspend operator fun invoke(coroutineScope: CoroutineScope) {
        // 変数定義
        val ipDest: InetAddress? // 通信先のIPアドレス
        var sendImgBytes: ByteArray? = null // 送信画像
        // These defaults are what gets reported when there is no preview bitmap, the address is
        // null, an exception occurs, or the job is cancelled before it assigns them.
        var result: TransferResult = TransferResult.Error // 通信結果
        var error: TransferError? = TransferError.Etc // 通信エラー時に有効
        var job: Job? = null // 送信処理のコルーチン
        // Set by the dialog's cancel lambda and checked right after launch.
        var isCancelledByUser = false // キャンセル有無
        // ダイアログ作成
        val dialog = CancelableProgressDialogFragment {
            // Job is null until the send coroutine is launched; a cancel before that only sets the
            // cancel flag, and the job is cancelled as soon as it is launched.
            job?.let { // コルーチンキャンセルの実行
                it.cancel()
            }
            isCancelledByUser = true // ダイアログキャンセルで停止か
        }
        // Both show and dismiss are posted to the UI thread, so they run in the order they are
        // posted.
        activity.runOnUiThread { dialog.show(activity.supportFragmentManager, "ProgressDialog") }

        // Exceptions from toInetAddress or compression are caught below, and result and error keep
        // their defaults.
        try {
            // 通信先のIPアドレス生成
            ipDest = host.toInetAddress()
            // 送信する画像情報の作成
            MyApplication.previewBitmap?.let { bitmap ->
                val TRANSFERSIZE = 200000 // 転送画像のサイズ[Byte]
                val INITIALQUALITY = 90 // 圧縮初期クォリティ
                val MINQUALITY = 5 // 圧縮最小クォリティ

                // JPEG圧縮・データサイズ
                val quality =
                    JpegCompressor.compressToSize(bitmap, TRANSFERSIZE, INITIALQUALITY, MINQUALITY)
                // The quality chosen by compressToSize is used for a second compression here,
                // which produces the bytes that are actually sent.
                ByteArrayOutputStream().use { bos ->
                    bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bos) // 圧縮処理
                    sendImgBytes = bos.toByteArray() // 送信画像
                }
                val size = sendImgBytes?.size // 画像データサイズ[Byte]
                debugLog("送信する画像情報 - サイズ = " + size + " Byte,  品質 = " + quality + " %")

            }
            // 送信画像があるとき、送信処理
            if (sendImgBytes != null) {
                // 通信先のIPアドレス取得済みの場合の処理
                if (ipDest != null) {
                    // Copied into a local val so the coroutine captures a fixed reference; its
                    // type is still nullable, hence the !! below.
                    val imageBytesToSend = sendImgBytes // 送信画像データ
                    debugLog("通信処理 - 開始 : " + Timestamp(System.currentTimeMillis()))
                    // コルーチン開始
                    job = coroutineScope.launch(Dispatchers.Default) {
                        // コルーチン処理
                        // 通信クラスの初期化
                        debugLog("通信クラスの初期化 : " + Timestamp(System.currentTimeMillis()))
                        val imageTransferNetwork = ImageTransferNetwork(ipDest, 60000)
                        // 画像送信
                        debugLog("画像データを設定して送信 (完了を待つ) : " + Timestamp(System.currentTimeMillis()))
                        // sendImage returns a pair, unpacked below. It runs on
                        // Dispatchers.Default, not the caller's dispatcher.
                        val transferResult = imageTransferNetwork.sendImage( // 画像転送実行
                            imageBytesToSend!!,
                            10000,
                            30000,
                            5000
                        )
                        // 結果取得
                        result = transferResult.first // 通信結果を取得
                        // If the job is cancelled before sendImage returns, these assignments are
                        // skipped and the defaults remain.
                        error = transferResult.second // エラー情報を取得
                        debugLog("通信処理 - 完了1 (" + result.name + ") : " + Timestamp(System.currentTimeMillis()))

                    }
                    // This covers a cancel that arrived before job was assigned, when the lambda
                    // found job null and only set the flag.
                    if (isCancelledByUser) job!!.cancel()
                    // join returns whether the coroutine completes or is cancelled, so result and
                    // error are read only after it has ended.
                    job!!.join() // コルーチン処理完了（正常、キャンセル）待ち
                }
            }
            debugLog("通信処理 - 完了2 : " + Timestamp(System.currentTimeMillis()))
        } catch (e: Exception) {
            // Only the message is logged; the dialog still closes and the result handler still
            // runs with the current values.
            debugLog("画像送信で例外発生 : " + e.message)
        } finally {
            // ダイアログ終了処理
            activity.runOnUiThread { dialog.dismiss() }
        }
        // 結果表示
        MainActivity.onTransferResult(activity, result, error, isCancelledByUser)
    }

    // メッセージがnullの場合は例外を生成して破棄する
    private fun debugLog(message: String?) {
        if (message == null) {
            try {
                throw IllegalArgumentException("MessageがNULL".toString())
            } catch (e: Exception) {
                e.message
            }
        }
    }

}
