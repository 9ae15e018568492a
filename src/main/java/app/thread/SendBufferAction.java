package app.thread;

import i.l;

import java.util.List;

public final class SendBufferAction extends i.q.b.e_2 implements i.q.a.b_2<List<? extends Byte>, l> {
    public final ByteQueue writer;

    public SendBufferAction(ByteQueue writer, byte[] buffer, int count) {
        super(1);
        this.writer = writer;
    }

    @Override
    public l g(List<? extends Byte> bytes) {
        if (bytes == null) {
            i.q.b.d_2.f("");
            throw null;
        }

        ByteQueue.enqueue(writer, bytes);
        return l.a;
    }
}
