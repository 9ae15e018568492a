/*
 * Singleton one-argument Kotlin function that closes the streams of the SocketReader it is given
 * and ignores null; OnSocketConnected passes it to TaskRunner as the callback for the connection
 * reader.
 */
package app.bluetooth.transfer;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function1;
import kotlin.Unit;

import app.bluetooth.SocketReader;

public final class CloseConnection extends Lambda<Unit> implements Function1<SocketReader, Unit> {
    public static final CloseConnection INSTANCE = new CloseConnection();

    @Override
    public Unit invoke(SocketReader reader) {
        if (reader != null) {
            reader.closeStreams();
        }

        return Unit.INSTANCE;
    }

    public CloseConnection() {
        super(1);
    }
}
