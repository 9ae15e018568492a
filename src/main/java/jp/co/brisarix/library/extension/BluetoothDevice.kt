package jp.co.brisarix.library.extension

import android.annotation.SuppressLint
import android.bluetooth.BluetoothDevice
import android.os.Build

/**
 * ペアリング時に付けた別名、無ければデバイス名
 */
@SuppressLint("MissingPermission")
fun BluetoothDevice.getDeviceAliasName(): String =
    (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) alias else null) ?: name ?: ""

/**
 * 表示用の名前 (名前が無ければアドレス)
 */
fun BluetoothDevice.getDisplayName(): String = getDeviceAliasName().ifBlank { address }
