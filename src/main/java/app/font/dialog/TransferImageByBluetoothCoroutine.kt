/*
 * Scales the current preview bitmap, compresses it to JPEG and sends the bytes over Bluetooth in a
 * launched coroutine, while a cancelable progress dialog is shown. invoke and its helpers share
 * four Ref holders: the launched job, a cancelled flag, the transfer result and the error type.
 * The dialog's cancel callback and the send coroutine write these holders, and invoke reads them
 * after join. The steps run in this order: show the dialog, build the JPEG bytes, launch and store
 * the job, wait for it, then dismiss the dialog and report the holders through
 * MainActivity.onTransferResult.
 */
package app.font.dialog

import app.bluetooth.BluetoothConnector
import app.bluetooth.transfer.ImageTransferBluetooth
import app.bluetooth.transfer.TransferError
import app.bluetooth.transfer.TransferResult
import app.image.SettingKey
import app.image.BitmapUtils
import app.image.util.JpegCompressor
import app.ui.dialog.CancelableProgressDialogFragment
import app.util.setSendingState
import android.graphics.Bitmap
import kotlinx.coroutines.Dispatchers
import jp.co.brisarix.st4001a.app.MyApplication
import jp.co.brisarix.st4001a.app_root.MainActivity
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import java.io.ByteArrayOutputStream
import java.sql.Timestamp
import java.util.concurrent.CancellationException

/**
 * 画像をJPEGに圧縮してBluetoothで送信する
 *
 * @param activity MainActivity インスタンス
 * @param bluetooth 通信クラスに渡すBluetooth接続
 * @param address 通信クラスに渡す転送先アドレス
 */
class TransferImageByBluetoothCoroutine(
    private val activity: MainActivity,
    private val bluetooth: BluetoothConnector,
    private val address: String
) {

    /**
     * Passed to the progress dialog as its cancel callback, so a tap can reach a job that invoke
     * launches only later.
     */
    class CancelImageSendAction(
        private val jobRef: Ref.ObjectRef<Job>,
        private val cancelledRef: Ref.BooleanRef
    ) : Function0<Unit> {
        override fun invoke() {
            // A tap before the send job is stored sets the flag, and the job is cancelled once stored.
            if (jobRef.element == null) cancelledRef.element = true
            jobRef.element?.run {
                try {
                    cancel()
                    // The flag is what marks the outcome as cancelled, because the transfer result
                    // keeps its Error default when the send is interrupted.
                    cancelledRef.element = true
                } catch (e: Exception) {
                    log("画像送信のキャンセル : ${e.message}")
                }
            }
        }
    }

    /**
     * Suspends until the send job finishes, and the finally block dismisses the dialog and reports
     * whatever the Ref holders contain.
     */
    suspend operator fun invoke(scope: CoroutineScope) {

        val transferResultRef = Ref.ObjectRef<TransferResult>()
        // The Error and Etc defaults are what get reported when no result is written, for example
        // when previewBitmap is null, the send throws or it is cancelled before transferImage
        // returns.
        transferResultRef.element = TransferResult.Error

        val errorTypeRef = Ref.ObjectRef<TransferError>()
        errorTypeRef.element = TransferError.Etc

        // 画像送信ジョブ
        val jobRef = Ref.ObjectRef<Job>()
        val cancelledRef = Ref.BooleanRef()

        // インジケータ表示
        val dialog = CancelableProgressDialogFragment(CancelImageSendAction(jobRef, cancelledRef))
        // Posted to the UI thread because showing a fragment must happen there, and invoke may be
        // running on another thread.
        activity.runOnUiThread {
            dialog.show(activity.supportFragmentManager, "ProgressDialog")
        }

        try {

            // ### 画像データ取得

            var captureData: ByteArray? = null
            val bitmap = MyApplication.previewBitmap
            if (bitmap != null) {

                val imageSize = SettingKey.getImageSize()
                val transBitmap = BitmapUtils.fitToSize(bitmap, imageSize.size)
                // Only the quality value is taken from this call, and the bytes that are sent come
                // from compressing transBitmap again with that quality below.
                val imageQuality = JpegCompressor.compressToSize(transBitmap, 200000, 90, 5)

                ByteArrayOutputStream().use { os ->
                    transBitmap.compress(Bitmap.CompressFormat.JPEG, imageQuality, os)
                    captureData = os.toByteArray()
                }

                log("送信する画像情報 - 画像サイズ = ${imageSize.name}, サイズ = ${captureData?.size} Byte, " +
                        " 品質 = $imageQuality %")
            }

            // ### 画像データ送信

            captureData?.run {

                log("通信処理 - 開始 : ${Timestamp(System.currentTimeMillis())}")

                // コルーチンで実行
                scope.launch(Dispatchers.Default) {
                    // Runs on Dispatchers.Default and writes its outcome into the shared result
                    // and error holders, which invoke reads after join.
                    SendImageCoroutine(
                        byteArray = this@run,
                        outer = this@TransferImageByBluetoothCoroutine,
                        transferResultRef = transferResultRef,
                        errorTypeRef = errorTypeRef
                    ).invoke()
                }.run {
                    // The job is stored only after launch returns; a cancel tap before this point
                    // has set the cancelled flag, so the job is cancelled here.
                    jobRef.element = this // キャンセルできるように退避
                    if (cancelledRef.element) cancel()
                    // join returns normally whether the job completed or was cancelled, so invoke
                    // continues to its finally block either way.
                    join() // 完了待ち
                }
            }

            log("通信処理 - 完了2 : ${Timestamp(System.currentTimeMillis())}")

        } catch (e: Exception) {
            // Failures in scaling or compression are only logged here, and the finally block still
            // reports the default Error result.
            log("画像送信で例外発生B : ${e.message}")
        } finally { // キャンセル、異常終了問わず

            // インジケータを閉じる
            activity.runOnUiThread(DismissProgressTask(dialog))
            // 結果処理
            MainActivity.onTransferResult(activity, transferResultRef.element, errorTypeRef.element, cancelledRef.element)
        }
    }

    private class SendImageCoroutine(
       private val byteArray: ByteArray,
       private val outer : TransferImageByBluetoothCoroutine,
       private val transferResultRef: Ref.ObjectRef<TransferResult>,
       private val errorTypeRef: Ref.ObjectRef<TransferError>
    ) {
        suspend operator fun invoke() {

            log("通信クラスの初期化 : ${Timestamp(System.currentTimeMillis())}")
            // Created before the try so that the finally block can close it on every path out of
            // the transfer.
            val con = ImageTransferBluetooth(outer.bluetooth, outer.address)
            try {

                // 送信中状態にする
                setSendingState(outer.activity, true)

                // データを設定して送信 (コルーチンにより完了待ち)
                log("画像データを設定して送信 (完了を待つ) : ${Timestamp(System.currentTimeMillis())}")
                // The returned pair's first value becomes the transfer result and its second the
                // error type, and both holders keep their defaults if this call throws.
                con.transferImage(byteArray, 10000, 30000, 5000)
                    .run {
                        transferResultRef.element = first
                        errorTypeRef.element = second
                    }

            } catch (e: CancellationException) {
                // A cancel tap ends up here, the exception is not rethrown, and the function goes
                // on to log the unchanged default result.
                log("画像送信がキャンセルされました : ${e.message}")
            } catch (e: Exception) {
                log("画像送信で例外発生A : ${e.message}")
            } finally {
                // 通信を閉じる
                con.cancel()
                // 送信中状態を解除
                setSendingState(outer.activity, false)
            }

            log("通信処理 - 完了1 (${transferResultRef.element.name}) : ${Timestamp(System.currentTimeMillis())}")
        }
    }

    /**
     * Wrapped as a Runnable so the dismiss call can be posted to the UI thread through
     * runOnUiThread.
     */
    private class DismissProgressTask(
        private val dialog: CancelableProgressDialogFragment
    ) : Runnable {
        override fun run() {
            dialog.dismiss()
        }
    }

}

// メッセージのNULL検査だけを行うログ出力
private fun log(message: String?) {
    // The exception thrown by require on null is caught and its message discarded, so the call
    // returns normally for every input and writes nothing.
    try {
        require(message != null) { "MessageがNULL" }
    } catch (e: Exception) {
        e.message
    }
}
