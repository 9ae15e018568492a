package app.bluetooth.transfer;

import android.bluetooth.BluetoothSocket;

import app.bluetooth.SocketReader;
import app.thread.TaskRunner;

import f.b.a.b.b.l.k_2;

import java.sql.Timestamp;

public final class OnSocketConnected extends i.q.b.e_2 implements i.q.a.b_2<BluetoothSocket, i.l> {
    public final ImageTransferBluetooth state;

    public final int bufferSize;
    public final i.q.a.b_2 onResult;
    public final byte[] buffer;
    public final int retries;

    public OnSocketConnected(String name, ImageTransferBluetooth state, byte[] buffer, int bufferSize, int retries, i.q.a.b_2 onResult) {
        super(1);
        this.state = state;
        this.buffer = buffer;
        this.bufferSize = bufferSize;
        this.retries = retries;
        this.onResult = onResult;
    }

    @Override
    public i.l g(BluetoothSocket socket) {
        if (socket != null) {
            StringBuilder builder = new StringBuilder();
            builder.append("\u30c7\u30d0\u30a4\u30b9\u3078\u306e\u63a5\u7d9a\u304c\u6210\u529f : ");
            builder.append(new Timestamp(System.currentTimeMillis()));
            String message = builder.toString();
            if (message == null) {
                try {
                    throw new IllegalArgumentException("Message\u304cNULL".toString());
                } catch (Exception messageError) {
                    messageError.getMessage();
                }
            }

            state.connection = new TaskRunner<>(
                    new SocketReader(socket, new OnDataReceived(this), new MarkDisconnected(this)),
                    "ConnectedThread", 0, CloseConnection.INSTANCE);
            k_2.R0(null, new BluetoothTransferCoroutine(null, this), 1, null);
        }
        else {
            ImageTransferBluetooth transfer = this.state;
            TransferResult result = transfer.transferState = TransferResult.NoResponse2;
            TransferError error = transfer.errorKind;
            this.onResult.g(new i.e_2<>(result, error));
        }

        return i.l.a;
    }
}
