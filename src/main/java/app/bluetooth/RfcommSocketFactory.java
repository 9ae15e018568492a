/*
 * Creates the unconnected RFCOMM client socket for a ConnectTask's device and serves as the lazy
 * initializer of ConnectTask.socket.
 */
package app.bluetooth;

import android.bluetooth.BluetoothSocket;

import kotlin.jvm.functions.Function0;

public final class RfcommSocketFactory implements Function0<BluetoothSocket> {
    public final BluetoothConnector.ConnectTask connection;
    public final boolean secure;

    public RfcommSocketFactory(BluetoothConnector.ConnectTask connection, boolean secure) {
        this.connection = connection;
        this.secure = secure;
    }

    @Override
    public BluetoothSocket invoke() {
        BluetoothSocket socket = null;
        try {
            // Secure selects the encrypted channel; any exception, including a null device, leaves
            // socket null for ConnectTask to handle.
            if (secure) {
                socket = connection.device.createRfcommSocketToServiceRecord(SppConstants.SPP_UUID);
            } else {
                socket = connection.device.createInsecureRfcommSocketToServiceRecord(SppConstants.SPP_UUID);
            }
        } catch (Exception e) {
            // 生成に失敗した場合はnullを返す
        }
        return socket;
    }
}
