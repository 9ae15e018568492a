/*
 * Kotlin zero-argument function object that switches the transfer settings dialog into network
 * mode, using the same eight views that BluetoothSelector holds.
 */
package app.image;

import kotlin.Unit;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function0;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

/**
 * ネットワークを選択する処理群
 *
 */
public final class NetworkSelector extends Lambda<Unit> implements Function0<Unit> {

    public final RadioButton networkButton;
    public final EditText ipAddressText;
    public final RadioButton bluetoothButton;
    public final TextView selectDeviceView;
    public final View networkView;
    public final View bluetoothView;

    public NetworkSelector(
        RadioButton networkButton,
        EditText ipAddressText,
        RadioButton bluetoothButton,
        TextView selectDeviceView,
        View networkView,
        View bluetoothView
    ){
        // Arity 0 matches Function0.
        super(0);
        this.networkButton = networkButton;
        this.ipAddressText = ipAddressText;
        this.bluetoothButton = bluetoothButton;
        this.selectDeviceView = selectDeviceView;
        this.networkView = networkView;
        this.bluetoothView = bluetoothView;
    }

    /**
     * Lets this selector serve as an Function0 callback; it only runs selectNetwork().
     */
    @Override
    public Unit invoke()
    {
        selectNetwork();
        return Unit.INSTANCE;
    }

    /**
     * Enables the IP field and disables the device label, since network transfer needs an address,
     * not a device. The Bluetooth row becomes clickable so the user can switch back, while the
     * network row is disabled because it is already chosen. This is the exact mirror of
     * selectBluetooth.
     */
    public final void selectNetwork()
    {
        networkButton.setChecked(true);
        ipAddressText.setEnabled(true);
        bluetoothButton.setChecked(false);
        selectDeviceView.setEnabled(false);
        networkView.setClickable(false);
        networkView.setEnabled(false);
        bluetoothView.setClickable(true);
        bluetoothView.setEnabled(true);
    }
}
