package app.bluetooth.transfer;

public final class MarkDisconnected extends i.q.b.e_2 implements i.q.a.a<i.l> {
    public final OnSocketConnected connection;

    public MarkDisconnected(OnSocketConnected connection) {
        super(0);
        this.connection = connection;
    }

    @Override
    public i.l a() {
        connection.state.cancelled = true;
        return i.l.a;
    }
}
