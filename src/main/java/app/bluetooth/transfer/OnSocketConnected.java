/*
 * Handles the result of a Bluetooth connection attempt. With a socket, it starts a SocketReader on
 * its own single-thread TaskRunner, wired to OnDataReceived and MarkDisconnected, and stores that
 * runner in the shared ImageTransferBluetooth state. It then runs the transfer coroutine on the
 * calling thread until the coroutine finishes. Without a socket, it records NoResponse2 and
 * reports that result with the current error kind through onResult.
 */
package app.bluetooth.transfer;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function1;
import kotlin.Unit;
import kotlin.Pair;

import android.bluetooth.BluetoothSocket;

import app.bluetooth.SocketReader;
import app.thread.TaskRunner;

import java.sql.Timestamp;

public final class OnSocketConnected extends Lambda<Unit> implements Function1<BluetoothSocket, Unit> {
    public final ImageTransferBluetooth state;

    public final int bufferSize;
    public final Function1 onResult;
    /**
     * buffer, bufferSize and retries are only stored here; the transfer coroutine receives this
     * object and can read them.
     */
    public final byte[] buffer;
    public final int retries;

    public OnSocketConnected(String name, ImageTransferBluetooth state, byte[] buffer, int bufferSize, int retries, Function1 onResult) {
        super(1);
        this.state = state;
        this.buffer = buffer;
        this.bufferSize = bufferSize;
        this.retries = retries;
        this.onResult = onResult;
    }

    @Override
    public Unit invoke(BluetoothSocket socket) {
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

            // Constructing TaskRunner starts the reader at once on a thread named from
            // ConnectedThread, so data callbacks may arrive before the coroutine below begins.
            state.connection = new TaskRunner<>(
                    new SocketReader(socket, new OnDataReceived(this), new MarkDisconnected(this)),
                    "ConnectedThread", 0, CloseConnection.INSTANCE);
            try {
                // runBlocking holds this thread until the coroutine completes; on interrupt, the
                // thread's interrupt flag is restored so it is not lost.
                BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, continuation) -> BluetoothTransferCoroutineKt.BluetoothTransferCoroutine(this, continuation));
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        else {
            ImageTransferBluetooth transfer = this.state;
            TransferResult result = transfer.transferState = TransferResult.NoResponse2;
            TransferError error = transfer.errorKind;
            this.onResult.invoke(new Pair<>(result, error));
        }

        return Unit.INSTANCE;
    }
}
