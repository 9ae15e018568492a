/*
 * Decides whether the Bluetooth transfer settings must be redone and hands the answer to a
 * suspended coroutine. It resumes with true when there are no paired devices, or when the stored
 * address is blank or no longer paired, and with false otherwise. On every true path the stored
 * address and name are cleared before resuming, so the resumed caller finds them empty.
 */
package app.font.dialog;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function1;
import kotlin.Unit;
import kotlinx.coroutines.CancellableContinuation;
import kotlin.text.StringsKt;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import app.bluetooth.BluetoothConnector;
import app.image.SettingKey;

import java.util.Collection;

public final class BluetoothTransferCheck extends Lambda<Unit> implements Function1<BluetoothConnector, Unit> {
    /**
     * Each call to invoke resumes this continuation exactly once, on whichever path it takes.
     */
    public final CancellableContinuation continuation;

    public BluetoothTransferCheck(CancellableContinuation continuation) {
        super(1);
        this.continuation = continuation;
    }

    @Override // Function1
    public Unit invoke(BluetoothConnector bluetoothConnector) {
        boolean needsSetting = false;
        BluetoothConnector bluetoothConnector2 = bluetoothConnector;
        Intrinsics.checkNotNullParameter(bluetoothConnector2, "bluetooth");
        BluetoothAdapter bluetoothAdapter = bluetoothConnector2.adapter;
        Collection<BluetoothDevice> bondedDevices;
        if (bluetoothAdapter != null && (bondedDevices = bluetoothAdapter.getBondedDevices()) != null && !bondedDevices.isEmpty()) {
            String bluetoothAddress = SettingKey.Companion.getBluetoothAddress();
            // A blank or invalid stored address means the settings have to be redone
            if (StringsKt.isBlank(bluetoothAddress) || !bluetoothConnector2.new BondedDeviceFinder().hasBondedDevice(bluetoothAddress)) {
                needsSetting = true;
            }
            if ("転送するための設定のチェック(Bluetooth 1) = " + needsSetting == null) {
                try {
                    throw new IllegalArgumentException("MessageがNULL".toString());
                } catch (Exception e2) {
                    e2.getMessage();
                }
            }
            if (needsSetting) {
                SettingKey.BluetoothAddress.removeValue();
                SettingKey.BluetoothName.removeValue();
            }
            CancellableContinuation continuation = this.continuation;
            // The plain Boolean passed to resumeWith is received by the coroutine as a successful
            // result.
            continuation.resumeWith(Boolean.valueOf(needsSetting));
            return Unit.INSTANCE;
        }
        // Reached when the adapter is null or has no paired devices; this case always counts as
        // needing setup.
        SettingKey.BluetoothAddress.removeValue();
        SettingKey.BluetoothName.removeValue();
        this.continuation.resumeWith(Boolean.TRUE);
        return Unit.INSTANCE;
    }
}
