/*
 * Opens a Bluetooth device picker when the connector's adapter has paired devices, preselecting
 * the stored address. When there are none, it clears the stored address and name and shows an info
 * alert saying no device is paired. It is a Kotlin one-argument function that receives the
 * connector, so it can be passed wherever a connector callback is taken. Choosing a device and
 * confirming is handled by BluetoothPairClickListener, and DeviceItemClickListener is given the
 * same picker.
 */
package app.font.dialog;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function1;
import kotlin.Unit;
import kotlin.text.StringsKt;

import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import app.bluetooth.BluetoothConnector;
import app.bluetooth.connection.ui.DeviceItemClickListener;
import app.bluetooth.connection.ui.DeviceSelectDialog;
import app.image.SettingKey;
import app.ui.dialog.NoOpClickListener;

import java.util.Collection;
import java.util.Set;

import jp.co.brisarix.st4001a.R;
import jp.co.brisarix.st4001a.app_root.MainActivity;

public final class BluetoothDeviceDialog extends Lambda<Unit> implements Function1<BluetoothConnector, Unit> {
    public final MainActivity activity;

    public BluetoothDeviceDialog(MainActivity mainActivity) {
        // Arity 1 for the Kotlin Lambda base, matching the single connector argument of invoke.
        super(1);
        this.activity = mainActivity;
    }

    @Override // Function1
    public Unit invoke(BluetoothConnector bluetoothConnector) {
        boolean hasBondedDevices;
        BluetoothConnector bluetoothConnector2 = bluetoothConnector;
        Intrinsics.checkNotNullParameter(bluetoothConnector2, "bluetooth");
        Set<BluetoothDevice> set = null;
        BluetoothAdapter bluetoothAdapter = bluetoothConnector2.adapter;
        Collection<BluetoothDevice> bondedDevices;
        // A device counts as paired only when all three hold: the adapter exists, getBondedDevices
        // returns non-null, and the set is non-empty. A missing adapter therefore takes the
        // no-device branch.
        if (bluetoothAdapter != null && (bondedDevices = bluetoothAdapter.getBondedDevices()) != null && !bondedDevices.isEmpty()) {
            hasBondedDevices = true;
        } else {
            hasBondedDevices = false;
        }
        if (hasBondedDevices) {
            DeviceSelectDialog deviceSelectDialog = new DeviceSelectDialog(this.activity);
            String bluetoothAddress = SettingKey.Companion.getBluetoothAddress();
            // Address and name are cleared as a pair when the stored address is blank or
            // BondedDeviceFinder no longer finds it among the paired devices.
            if (StringsKt.isBlank(bluetoothAddress) || !bluetoothConnector2.new BondedDeviceFinder().hasBondedDevice(bluetoothAddress)) {
                SettingKey.BluetoothAddress.removeValue();
                SettingKey.BluetoothName.removeValue();
            }
            BluetoothAdapter bluetoothAdapter2 = bluetoothConnector2.adapter;
            if (bluetoothAdapter2 != null) {
                // The paired set is read a second time here. If the adapter is null by now, set
                // stays null and no picker is shown.
                set = bluetoothAdapter2.getBondedDevices();
            }
            if (set != null) {
                BluetoothPairClickListener pairListener = new BluetoothPairClickListener(deviceSelectDialog, bluetoothConnector2, bluetoothAddress);
                try {
                    // showDevicePicker builds the dialog, and only a true result leads to showing
                    // it. Any exception from building or showing is swallowed, leaving the user
                    // with no dialog.
                    if (deviceSelectDialog.showDevicePicker(set, true, new DeviceItemClickListener(deviceSelectDialog), pairListener, true, bluetoothAddress)) {
                        AlertDialog alertDialog = deviceSelectDialog.dialog;
                        if (alertDialog != null) {
                            alertDialog.show();
                        }
                    }
                } catch (Exception ignored) {
                }
            }
        } else {
            // With no paired device, any stored selection is dropped before the alert appears.
            SettingKey.BluetoothAddress.removeValue();
            SettingKey.BluetoothName.removeValue();
            MainActivity mainActivity = this.activity;
            if (mainActivity != null) {
                androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(mainActivity);
                builder.setTitle(R.string.common_dlg_title_info);
                builder.setMessage(R.string.bluetooth_msg_no_paired_device);
                builder.setPositiveButton(android.R.string.ok, NoOpClickListener.INSTANCE);
                Dialog dialog = builder.create();
                Intrinsics.checkNotNullExpressionValue(dialog, "AlertDialog.Builder(cont…> }\n            .create()");
                dialog.show();
            } else {
                // A null activity reaches Kotlin's null-parameter check, which throws, so the
                // throw null after it is never reached.
                Intrinsics.checkNotNullParameter(mainActivity, "context");
                throw null;
            }
        }
        return Unit.INSTANCE;
    }
}
