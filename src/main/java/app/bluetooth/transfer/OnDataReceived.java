/*
 * Two-argument callback given to the SocketReader in OnSocketConnected; it takes a received buffer
 * and its byte count and hands them to the receive queue in the shared transfer state. It starts
 * the queue if needed, then wraps the bytes in a ByteQueue.WriteTask whose callback is a
 * SendBufferAction. Finally it submits that task to the queue's executor.
 */
package app.bluetooth.transfer;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function2;
import kotlin.Unit;

import app.thread.ByteQueue;
import app.thread.SendBufferAction;

import java.util.concurrent.ExecutorService;

public final class OnDataReceived extends Lambda<Unit> implements Function2<byte[], Integer, Unit> {
    public final OnSocketConnected connection;

    public OnDataReceived(OnSocketConnected connection) {
        super(2);
        this.connection = connection;
    }

    @Override
    public Unit invoke(byte[] buffer, Integer receivedLength) {
        // receivedLength is unboxed before any check, so a null count throws NullPointerException;
        // a null buffer fails the check on the next line.
        int length = receivedLength.intValue();

        Intrinsics.checkNotNullParameter(buffer, "buffer");
        {
            StringBuilder builder = new StringBuilder();
            builder.append("Bluetooth\u304b\u3089\u30c7\u30fc\u30bf\u3092\u53d7\u4fe1 : ");
            builder.append(length);
            String message = builder.toString();
            if (message == null) {
                try {
                    throw new IllegalArgumentException("Message\u304cNULL".toString());
                } catch (Exception messageError) {
                    messageError.getMessage();
                }
            }

            ByteQueue reader = connection.state.receiveQueue;
            // Nothing is queued when the count is zero or less, or when the receive queue or its
            // executor is null.
            if (length > 0) {
                if (reader != null) {
                    reader.ensureStarted();
                    ExecutorService executor = reader.executor;
                    if (executor != null) {
                        ByteQueue.WriteTask task = new ByteQueue.WriteTask(buffer, length);
                        SendBufferAction action = new SendBufferAction(reader, buffer, length);
                        task.callback = action;
                        executor.submit(task);
                    }
                }
            }

            return Unit.INSTANCE;
        }
    }
}
