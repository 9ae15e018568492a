/*
 * Implements a one-argument Kotlin function that shuts the Bluetooth socket held by a connect
 * task, and a single shared instance is kept for reuse.
 */
package app.bluetooth.transfer;

import android.bluetooth.BluetoothSocket;

import app.bluetooth.BluetoothConnector.ConnectTask;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

// Closes the Bluetooth socket of a connect task, ignoring any error.
public final class SocketCloser extends Lambda<Unit> implements Function1<ConnectTask, Unit> {

    /**
     * The arity passed to Lambda is 1, matching the single ConnectTask parameter of Function1.
     */
    public SocketCloser() {
        super(1);
    }

    @Override
    public Unit invoke(final ConnectTask connectTask) {
        try {
            // A null task or a null socket value makes the call a no-op. Any exception thrown
            // while reading or closing the socket is swallowed, so callers never see a failure.
            if (connectTask != null) {
                BluetoothSocket socket = (BluetoothSocket) connectTask.socket.getValue();
                if (socket != null) {
                    socket.close();
                }
            }
        } catch (Exception e) {
            // ignored
        }
        // Unit.INSTANCE is returned because Function1<ConnectTask, Unit> must yield a Unit value.
        return Unit.INSTANCE;
    }

    public static final SocketCloser INSTANCE = new SocketCloser();
}
