package app.font.dialog;

/**
 * Any failure passes true to continuation, the same result as an unusable Bluetooth setting.
 */
public final class TransferFailureHandler extends i.q.b.e_2 implements i.q.a.b_2<Throwable, i.l> {
    public final c.a.i_2 continuation;

    public TransferFailureHandler(c.a.i_2 continuation) {
        super(1);
        this.continuation = continuation;
    }

    @Override // i.q.a.b_2
    public i.l g(Throwable th) {
        this.continuation.e(Boolean.TRUE);
        return i.l.a;
    }
}
