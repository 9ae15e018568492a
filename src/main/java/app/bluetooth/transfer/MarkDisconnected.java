/*
 * Zero-argument Kotlin function that sets cancelled on the shared transfer state of its
 * OnSocketConnected; that class hands it to the SocketReader it creates.
 */
package app.bluetooth.transfer;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function0;
import kotlin.Unit;

public final class MarkDisconnected extends Lambda<Unit> implements Function0<Unit> {
    public final OnSocketConnected connection;

    public MarkDisconnected(OnSocketConnected connection) {
        super(0);
        this.connection = connection;
    }

    @Override
    public Unit invoke() {
        connection.state.cancelled = true;
        return Unit.INSTANCE;
    }
}
