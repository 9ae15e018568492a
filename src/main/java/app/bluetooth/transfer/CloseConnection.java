package app.bluetooth.transfer;

import app.bluetooth.SocketReader;

public final class CloseConnection extends i.q.b.e_2 implements i.q.a.b_2<SocketReader, i.l> {
    public static final CloseConnection INSTANCE = new CloseConnection();

    @Override
    public i.l g(SocketReader reader) {
        if (reader != null) {
            reader.closeStreams();
        }

        return i.l.a;
    }

    public CloseConnection() {
        super(1);
    }
}
