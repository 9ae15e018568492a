package app.font.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import androidx.appcompat.app.AlertController;

import app.bluetooth.BluetoothConnector;
import app.bluetooth.connection.ui.DeviceItemClickListener;
import app.bluetooth.connection.ui.DeviceSelectDialog;
import app.image.SettingKey;
import app.ui.dialog.EmptyClickListener;

import java.util.Collection;
import java.util.Set;

import jp.co.brisarix.st4001a.R;
import jp.co.brisarix.st4001a.app_root.MainActivity;

/**
 * Lets the user pick the transfer target from the bonded devices, or tells them that no device is
 * paired.
 */
public final class BluetoothDeviceDialog extends i.q.b.e_2 implements i.q.a.b_2<BluetoothConnector, i.l> {
    public final MainActivity activity;

    public BluetoothDeviceDialog(MainActivity mainActivity) {
        super(1);
        this.activity = mainActivity;
    }

    @Override // i.q.a.b_2
    public i.l g(BluetoothConnector bluetoothConnector) {
        boolean z;
        BluetoothConnector bluetoothConnector2 = bluetoothConnector;
        if (bluetoothConnector2 == null) {
            i.q.b.d_2.f("bluetooth");
            throw null;
        }
        Set<BluetoothDevice> set = null;
        BluetoothAdapter bluetoothAdapter = bluetoothConnector2.adapter;
        Collection<BluetoothDevice> bondedDevices;
        // A null adapter, a null set and an empty set are all treated as having no paired device.
        if (bluetoothAdapter != null && (bondedDevices = bluetoothAdapter.getBondedDevices()) != null && !bondedDevices.isEmpty()) {
            z = true;
        } else {
            z = false;
        }
        if (z) {
            DeviceSelectDialog deviceSelectDialog = new DeviceSelectDialog(this.activity);
            String bluetoothAddress = SettingKey.Companion.getBluetoothAddress();
            // A stored address that fails either check is dropped before the picker opens.
            if (i.u.g_2.f(bluetoothAddress) || !bluetoothConnector2.new AddressValidator().isValid(bluetoothAddress)) {
                SettingKey.BluetoothAddress.removeValue();
                SettingKey.BluetoothName.removeValue();
            }
            BluetoothAdapter bluetoothAdapter2 = bluetoothConnector2.adapter;
            if (bluetoothAdapter2 != null) {
                // Bonded devices are read again. A null result skips the picker entirely.
                set = bluetoothAdapter2.getBondedDevices();
            }
            if (set != null) {
                BluetoothPairClickListener pairListener = new BluetoothPairClickListener(deviceSelectDialog, bluetoothConnector2, bluetoothAddress);
                try {
                    // The dialog is shown only when showDevicePicker returns true and the dialog
                    // exists. Any exception from building or showing it is ignored, and then no
                    // picker appears.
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
            // When nothing is paired, both stored keys are cleared, the same as in the transfer
            // checks.
            SettingKey.BluetoothAddress.removeValue();
            SettingKey.BluetoothName.removeValue();
            MainActivity mainActivity = this.activity;
            if (mainActivity != null) {
                e.b.k.g_2.a builder = new e.b.k.g_2.a(mainActivity);
                AlertController.b_2 params = builder.a;
                params.f = params.a.getText(R.string.common_dlg_title_info);
                AlertController.b_2 params2 = builder.a;
                params2.h = params2.a.getText(R.string.bluetooth_msg_no_paired_device);
                builder.c(android.R.string.ok, EmptyClickListener.INSTANCE);
                Dialog dialog = builder.a();
                i.q.b.d_2.b(dialog, "AlertDialog.Builder(cont…> }\n            .create()");
                dialog.show();
            } else {
                i.q.b.d_2.f("context");
                throw null;
            }
        }
        return i.l.a;
    }
}
