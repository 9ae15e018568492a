/*
 * Connects to a paired Bluetooth device over RFCOMM and reports the result through a callback.
 * BondedDeviceFinder looks up a paired device by address in the shared adapter's bonded set.
 * ConnectTask, a Runnable, cancels discovery, builds its socket lazily through
 * RfcommSocketFactory, connects, shows a message on the main thread and passes the socket to the
 * callback, or passes null on any failure. Both inner classes read the outer adapter field; when
 * it is null, lookups return null and discovery is not cancelled.
 */
package app.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import app.image.ShowStringToastCoroutine;

import java.util.Objects;
import java.util.Set;

import jp.co.brisarix.library.extension.BluetoothDeviceKt;
import jp.co.brisarix.st4001a.R;
import jp.co.brisarix.st4001a.app.MyApplication;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.GlobalScope;

// Bluetooth接続クラス
public final class BluetoothConnector {

    // ペアリング済みデバイス整理クラス
    public final class BondedDeviceFinder {
        // ペアリング済みにあるかチェック
        public final boolean hasBondedDevice(String deviceAddress) {
            // True only when findBondedDevice finds an exact address match; a null adapter or an
            // unpaired address gives false.
            return null != findBondedDevice(deviceAddress);
        }

        // デバイスアドレスからBluetoothDeviceを取得
        public final BluetoothDevice findBondedDevice(String deviceAddress) {
            // A null adapter is treated like an empty bonded set.
            Set<BluetoothDevice> bondedDevices = adapter != null ? adapter.getBondedDevices() : null;
            if (bondedDevices != null) {
                for (BluetoothDevice device : bondedDevices) {
                    // Null-safe, exact string comparison, so the address case must match what
                    // getAddress returns.
                    if (Objects.equals(deviceAddress, device.getAddress())) {
                        return device;
                    }
                }
            }
            // Reached for a null adapter, an empty bonded set or no match.
            return null;
        }
    }

    // Bluetoothアダプターオブジェクト
    public BluetoothAdapter adapter;

    // 接続処理クラス
    public final class ConnectTask implements Runnable {
        // 接続するデバイス
        public final BluetoothDevice device;
        // 接続完了後のコールバック。接続失敗時はnullを返す
        public final Function1<BluetoothSocket, Unit> callback;
        // BluetoothSocketを取得(初回アクセス時に生成)
        public final Lazy<BluetoothSocket> socket;

        // secure : 暗号化通信フラグ(defaultsのビット2が立っていればtrue)
        public ConnectTask(BluetoothDevice device, boolean secure, Function1<BluetoothSocket, Unit> callback,
                int defaults) {
            // Bit value 2 only forces secure on and never turns a caller's true off; defaults 3
            // gives secure, defaults 1 keeps the passed flag.
            if ((defaults & 2) != 0) {
                secure = true;
            }
            this.device = device;
            this.callback = callback;
            // No socket exists until run() first calls getValue; a null from the factory is cached
            // like any other value.
            this.socket = LazyKt.lazy(new RfcommSocketFactory(this, secure));
        }

        // スレッド開始時の処理：接続処理
        @Override
        public void run() {
            MyApplication.showMessage(R.string.bluetooth_start_connection, false); // ステータスバーにメッセージ表示

            // Bluetoothアダプターのデバイス検索をキャンセル
            if (adapter != null) {
                adapter.cancelDiscovery();
            }

            // Any exception from connect, from the name lookup or from the callback falls into the
            // catch below; if the callback throws after receiving the socket, it is invoked a
            // second time with null.
            try {
                BluetoothSocket value = socket.getValue();
                // If socket creation failed, callback gets null as for a failed connect.
                if (value == null) {
                    callback.invoke(null);
                    return;
                }
                // 接続を開始 - 処理を抜けるとソケットは自動的に閉じられる
                try (BluetoothSocket it = value) {

                    // 接続
                    it.connect();

                    // 成功時の処理
                    String deviceName; // デバイス名
                    // A missing device or a failed alias lookup gives an empty name, so the
                    // connected message is still shown.
                    if (device != null) {
                        try {
                            deviceName = BluetoothDeviceKt.getDeviceAliasName(device); // ペアリング済みデバイス名を取得
                        } catch (Exception e) {
                            deviceName = "";
                        }
                    } else {
                        deviceName = "";
                    }
                    // The message is shown through a coroutine on the main dispatcher because
                    // run() may execute on a background thread; the callback then gets the socket,
                    // which try-with-resources closes once the callback returns, so the callback
                    // must finish using it before returning.
                    String message = MyApplication.getInstance().getString(R.string.bluetooth_connected, deviceName);
                    // メインスレッドでメッセージ表示
                    BuildersKt.launch(GlobalScope.INSTANCE, Dispatchers.getMain(), CoroutineStart.DEFAULT,
                            new ShowStringToastCoroutine(false, message, null));

                    // コールバック
                    callback.invoke(it);
                }
            } catch (Exception e) {
                // エラー発生
                MyApplication.showMessage(R.string.bluetooth_connection_failed, false); // ステータスバーにメッセージ表示

                // エラー時の処理
                try {
                    // The lazy returns the cached instance rather than creating a new socket; if
                    // the failure came from inside the resource block, this socket was already
                    // closed there once.
                    BluetoothSocket value = socket.getValue();
                    if (value != null) {
                        value.close();
                    }
                } catch (Exception e2) {
                    // コネクションクローズに失敗
                }
                // コールバック：nullを返す
                callback.invoke(null);
            }

        }
    }
}
