/*
 * Handles the confirm button of the device picker. It saves the picker's selected address and
 * looks that address up among the adapter's paired devices to save a display name. It then
 * dismisses the picker and broadcasts an intent with the action UPDATE_TRANSFER_SETTINGS_DIALOG
 * through the application instance, so listeners can refresh the transfer settings.
 */
package app.font.dialog;

import kotlin.jvm.internal.Intrinsics;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;

import app.bluetooth.BluetoothConnector;
import app.bluetooth.connection.ui.DeviceSelectDialog;
import app.image.SettingKey;

import java.util.Iterator;
import java.util.Set;

import jp.co.brisarix.library.extension.BluetoothDeviceKt;
import jp.co.brisarix.st4001a.app.MyApplication;

public final class BluetoothPairClickListener implements DialogInterface.OnClickListener {
    public final DeviceSelectDialog dialog;
    public final BluetoothConnector connector;

    public BluetoothPairClickListener(DeviceSelectDialog deviceSelectDialog, BluetoothConnector bluetoothConnector, String str) {
        this.dialog = deviceSelectDialog;
        this.connector = bluetoothConnector;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        // With no selection, both settings are left untouched. The picker is still dismissed and
        // the broadcast is still sent.
        String str = this.dialog.selectedAddress;
        if (str != null) {
            SettingKey.BluetoothAddress.set(str);
            BluetoothConnector bluetoothConnector = this.connector;
            Set<BluetoothDevice> set = null;
            BluetoothAdapter bluetoothAdapter = bluetoothConnector.adapter;
            if (bluetoothAdapter != null) {
                set = bluetoothAdapter.getBondedDevices();
            }
            BluetoothDevice bluetoothDevice = null;
            if (set != null) {
                Iterator<BluetoothDevice> it = set.iterator();
                while (true) {
                    if (!it.hasNext()) {
                        break;
                    }
                    BluetoothDevice next = it.next();
                    if (Intrinsics.areEqual(str, next.getAddress())) {
                        bluetoothDevice = next;
                        break;
                    }
                }
            }
            // When the adapter is null or no paired device has this address, str still holds the
            // address, so the saved name is the address string itself.
            if (bluetoothDevice != null) {
                str = BluetoothDeviceKt.getDisplayName(bluetoothDevice);
            }
            SettingKey.BluetoothName.set(str);
        }
        // Dismissal and the broadcast happen on every click, whatever button index arrives.
        this.dialog.dismiss();
        Intent intent = new Intent("UPDATE_TRANSFER_SETTINGS_DIALOG");
        MyApplication.getInstance().sendBroadcast(intent);
    }
}
