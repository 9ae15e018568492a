package app.font.dialog;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import app.bluetooth.BluetoothConnector;
import app.image.SettingKey;

import java.util.Collection;

/**
 * Checks before a transfer whether the stored Bluetooth target can still be used. The Boolean
 * given to continuation is true when the target has to be chosen again.
 */
public final class BluetoothTransferCheck extends i.q.b.e_2 implements i.q.a.b_2<BluetoothConnector, i.l> {
    public final c.a.i_2 continuation;

    public BluetoothTransferCheck(c.a.i_2 continuation) {
        super(1);
        this.continuation = continuation;
    }

    @Override // i.q.a.b_2
    public i.l g(BluetoothConnector bluetoothConnector) {
        boolean z = false;
        BluetoothConnector bluetoothConnector2 = bluetoothConnector;
        if (bluetoothConnector2 == null) {
            i.q.b.d_2.f("bluetooth");
            throw null;
        }
        BluetoothAdapter bluetoothAdapter = bluetoothConnector2.adapter;
        Collection<BluetoothDevice> bondedDevices;
        // A null adapter, a null set and an empty set all mean there is nothing to send to. In
        // that case both keys are cleared below and true is reported.
        if (bluetoothAdapter != null && (bondedDevices = bluetoothAdapter.getBondedDevices()) != null && !bondedDevices.isEmpty()) {
            String bluetoothAddress = SettingKey.Companion.getBluetoothAddress();
            // A blank or invalid stored address means the settings have to be redone
            if (i.u.g_2.f(bluetoothAddress) || !bluetoothConnector2.new AddressValidator().isValid(bluetoothAddress)) {
                z = true;
            }
            if ("転送するための設定のチェック(Bluetooth 1) = " + z == null) {
                try {
                    throw new IllegalArgumentException("MessageがNULL".toString());
                } catch (Exception e2) {
                    e2.getMessage();
                }
            }
            // Address and name are always cleared as a pair, so neither is left behind without the
            // other.
            if (z) {
                SettingKey.BluetoothAddress.removeValue();
                SettingKey.BluetoothName.removeValue();
            }
            c.a.i_2 continuation = this.continuation;
            continuation.e(Boolean.valueOf(z));
            return i.l.a;
        }
        SettingKey.BluetoothAddress.removeValue();
        SettingKey.BluetoothName.removeValue();
        this.continuation.e(Boolean.TRUE);
        return i.l.a;
    }
}
