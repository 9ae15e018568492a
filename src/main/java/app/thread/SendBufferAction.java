/*
 * One-argument Kotlin function that OnDataReceived sets as a ByteQueue.WriteTask callback; it
 * passes each list of bytes it receives to ByteQueue.enqueue for its writer queue. A null list
 * throws from the not-null check.
 */
package app.thread;

import kotlin.Unit;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function1;

import java.util.List;

public final class SendBufferAction extends Lambda<Unit> implements Function1<List<? extends Byte>, Unit> {
    public final ByteQueue writer;

    public SendBufferAction(ByteQueue writer, byte[] buffer, int count) {
        super(1);
        this.writer = writer;
    }

    @Override
    public Unit invoke(List<? extends Byte> bytes) {
        Intrinsics.checkNotNullParameter(bytes, "");

        ByteQueue.enqueue(writer, bytes);
        return Unit.INSTANCE;
    }
}
