/*
 * Reads a connected Bluetooth socket on its own thread and passes each received chunk to
 * onReceived until the stream ends or fails. The constructor obtains both streams; run() loops
 * over blocking reads into one buffer, then on exit shows a disconnect message, calls
 * onDisconnected and closes the streams and the socket. The output stream is obtained here and
 * closed along with the rest.
 */
package app.bluetooth;

import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import jp.co.brisarix.st4001a.R;
import jp.co.brisarix.st4001a.app.MyApplication;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

// Bluetoothで読み込んだデータをコールバックに渡す処理
public final class SocketReader extends Thread {
    public final BluetoothSocket socket;
    // データを受信したときに呼ばれるコールバック
    public final Function2<? super byte[], ? super Integer, Unit> onReceived;
    // 切断されたときに呼ばれるコールバック
    public final Function0<Unit> onDisconnected;

    public InputStream input;
    public OutputStream output;

    // このThreadが走り始めたときに呼ばれる
    @Override
    public void run() {
        // The same buffer is reused for every read, so onReceived must copy the first readLength
        // bytes before returning; the next read overwrites them.
        byte[] buffer = new byte[1024];
        int readLength;
        try {
            while (true) {
                try {
                    // An IOException, the end of the stream (-1) or no stream at all ends the loop.
                    readLength = input != null ? input.read(buffer) : -1;
                } catch (IOException e) {
                    String message = "受信ストリームが切断されました : " + e.getMessage();
                    if (message == null) {
                        try {
                            throw new IllegalArgumentException("MessageがNULL");
                        } catch (Exception e1) {
                            e1.getMessage();
                        }
                    }
                    break;
                }
                if (readLength < 0) {
                    break;
                }
                // A zero-length read passes nothing to onReceived and the loop reads again.
                if (readLength > 0) {

                    // 受信データ有りのときに受信データと受信サイズを渡す
                    onReceived.invoke(buffer, readLength);

                }
            }
        } catch (Exception e) {
            // 例外は無視して切断処理へ
        } finally // どのルートを通っても"finally"の処理は実行される
        {
            // ソケット切断時のメッセージを表示
            MyApplication.showMessage(R.string.bluetooth_disconnected, false);

            // 切断時のコールバックを呼び出す
            if (onDisconnected != null) {
                // Runs on this reader thread, before the streams and socket are closed.
                onDisconnected.invoke();
            }

            // 全部のストリームを確実に閉じる
            closeStreams();
        }
    }

    // データを取り込むためのストリームを作成しておく
    public SocketReader(BluetoothSocket socket, Function2<? super byte[], ? super Integer, Unit> onReceived,
            Function0<Unit> onDisconnected) {
        this.socket = socket;
        this.onReceived = onReceived;
        this.onDisconnected = onDisconnected;
        // If either stream cannot be obtained, both stay null and run() ends at once.
        try {
            // 受信用ストリームを取得
            input = socket.getInputStream();
            // 送信用ストリームを取得
            output = this.socket.getOutputStream();

        } catch (Exception e) {
            // Run() then reads -1 at once but still shows the disconnect message and calls
            // onDisconnected.
            input = null;
            output = null;
        }
    }

    // すべてのストリーム、ソケットを閉じる
    public final void closeStreams() {
        // 自身のストリームを閉じる
        try {
            // Each close has its own try so one failure does not skip the rest; closing the socket
            // from another thread also makes the blocking read in run() fail and end the loop.
            if (input != null) {
                input.close();
            }
        } catch (IOException e) {
        }
        try {
            if (output != null) {
                output.close();
            }
        } catch (IOException e) {
        }
        try {
            socket.close();
        } catch (IOException e) {
        }
    }
}
