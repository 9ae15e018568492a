package app.image;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import i.l;

/**
 * Bluetoothを選択する処理
 */
public final class BluetoothSelector extends i.q.b.e_2 implements i.q.a.a<l> {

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
        super(0);
        this.networkButton = networkButton;
        this.ipAddressText = ipAddressText;
        this.bluetoothButton = bluetoothButton;
        this.selectDeviceView = selectDeviceView;
        this.networkView = networkView;
        this.bluetoothView = bluetoothView;
    }

    /**
     * Lets this selector serve as an i.q.a.a callback; it only runs selectBluetooth().
     */
    @Override
    public l a()
    {
        selectBluetooth();
        return l.a;
    }

    /**
     * Sets both radio buttons explicitly. The device label is enabled and the IP field disabled.
     * bluetoothView is disabled because Bluetooth is already chosen, leaving networkView as the
     * way to switch.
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
