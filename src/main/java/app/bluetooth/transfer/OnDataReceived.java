package app.bluetooth.transfer;

import app.thread.ByteQueue;
import app.thread.SendBufferAction;

import java.util.concurrent.ExecutorService;

public final class OnDataReceived extends i.q.b.e_2 implements i.q.a.c_2<byte[], Integer, i.l> {
    public final OnSocketConnected connection;

    public OnDataReceived(OnSocketConnected connection) {
        super(2);
        this.connection = connection;
    }

    @Override
    public i.l f(byte[] buffer, Integer receivedLength) {
        int length = receivedLength.intValue();

        if (buffer == null) {
            i.q.b.d_2.f("buffer");
            throw null;
        }
        else {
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

            return i.l.a;
        }
    }
}
