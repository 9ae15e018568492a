package app.bluetooth;

/**
 * Adapter availability, from no Bluetooth support to ready for use.
 */
public enum BluetoothState {
    NotSupport, // Bluetooth未対応
    Disable,    // BluetoothがOFFになっている
    Enable      // Bluetooth動作可能
}
