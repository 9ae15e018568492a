/*
 * Kotlin zero-argument function object that switches the transfer settings dialog into Bluetooth
 * mode. It holds the same eight views as NetworkSelector, so either selector can set the whole
 * pair of rows on its own.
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
 * Bluetoothを選択する処理
 */
public final class BluetoothSelector extends Lambda<Unit> implements Function0<Unit> {

    public final RadioButton networkButton;
    public final EditText ipAddressText;
    public final RadioButton bluetoothButton;
    public final TextView selectDeviceView;
    public final View networkView;
    public final View bluetoothView;

    public BluetoothSelector(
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
     * Lets this selector serve as an Function0 callback; it only runs selectBluetooth().
     */
    @Override
    public Unit invoke()
    {
        selectBluetooth();
        return Unit.INSTANCE;
    }

    /**
     * Disables the IP field and enables the device label, since only Bluetooth needs a device. The
     * network row becomes clickable so the user can switch back, while the Bluetooth row is
     * disabled because it is already chosen. selectNetwork sets each of these eight properties to
     * the opposite value, so exactly one mode stays active.
     */
    public final void selectBluetooth()
    {
        networkButton.setChecked(false);
        ipAddressText.setEnabled(false);
        bluetoothButton.setChecked(true);
        selectDeviceView.setEnabled(true);
        networkView.setClickable(true);
        networkView.setEnabled(true);
        bluetoothView.setClickable(false);
        bluetoothView.setEnabled(false);
    }
}
