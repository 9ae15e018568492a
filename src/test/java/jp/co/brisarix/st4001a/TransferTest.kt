package jp.co.brisarix.st4001a

import android.Manifest
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothClass
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.view.View
import android.widget.EditText
import android.widget.ListView
import android.widget.RadioButton
import android.widget.TextView
import app.bluetooth.SppConstants
import app.image.SettingKey
import app.image.util.JpegCompressor
import device.DeviceStandIn
import jp.co.brisarix.st4001a.app.MyApplication
import jp.co.brisarix.st4001a.app_root.MainActivity
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter
import java.io.ByteArrayOutputStream
import java.net.InetAddress

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class TransferTest {
    /**
     * A getter rather than a stored value, so each access returns the application Robolectric set
     * up for the test that is running.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Typed into the address field or saved as the transfer address, so the app connects to the
     * DeviceStandIn listening on this machine.
     */
    private val loopback = InetAddress.getLoopbackAddress().hostAddress!!
    private lateinit var adapter: BluetoothAdapter
    private lateinit var device: BluetoothDevice

    /**
     * Set by the TCP tests that start a DeviceStandIn server and closed after each test, so port
     * 60000 is free for the next test even when an assertion fails early.
     */
    private var server: java.net.ServerSocket? = null

    @After
    fun closeServer() {
        server?.close()
    }

    @Before
    fun bluetooth() {
        // The permission and the feature let the app's Bluetooth checks pass; the last test turns
        // the feature off again to reach the not-supported message.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT)
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_BLUETOOTH, true)
        adapter = (app.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter
        shadowOf(adapter).setEnabled(true)
        device = bonded("00:11:22:33:44:55", "ST4001A", BluetoothClass.Device.Major.IMAGING)
        // The headset is bonded as well, so the settings test can show that the picker lists only
        // one of the two bonded devices.
        val headset = bonded("00:11:22:33:44:66", "Headset", BluetoothClass.Device.AUDIO_VIDEO_WEARABLE_HEADSET)
        shadowOf(adapter).setBondedDevices(setOf(headset, device))
    }

    private fun bonded(address: String, name: String, deviceClass: Int): BluetoothDevice =
        adapter.getRemoteDevice(address).also {
            shadowOf(it).setName(name)
            // BluetoothClass is built through its int constructor by reflection, so each device
            // reports the given class.
            shadowOf(it).setBluetoothClass(ReflectionHelpers.callConstructor(BluetoothClass::class.java, ClassParameter.from(Int::class.javaPrimitiveType, deviceClass)))
        }

    /** The app with a preview of a plain 640x480 picture. */
    private fun appWithPreview(): MainActivity {
        val activity = startApp()
        // A uniform fill compresses to a small JPEG, well below the 200000-byte limit that the TCP
        // test asserts; the Bluetooth test expects this 640x480 picture back at 320x240.
        MyApplication.previewBitmap = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.BLUE) }
        return activity
    }

    private fun jpeg(bitmap: Bitmap) = ByteArrayOutputStream().also {
        // Encodes the expected bytes with the same compressor call and arguments. The TCP test
        // compares arrays byte for byte, so the app's TCP path must encode the preview exactly
        // this way.
        bitmap.compress(Bitmap.CompressFormat.JPEG, JpegCompressor.compressToSize(bitmap, 200000, 90, 5), it)
    }.toByteArray()

    /**
     * The !! fails the test when the latest dialog has no message view, rather than comparing
     * against null.
     */
    private fun alertMessage() = ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message)!!.text.toString()

    private fun settingsDialog() = ShadowDialog.getLatestDialog() as android.app.AlertDialog

    @Test
    fun transferSettingsSaveTypeAddressAndTheBondedDevice() {
        // A partial address is saved first to show that the dialog fills the field from the saved
        // setting as it stands.
        SettingKey.TransferAddress.set("10.0.0")
        val activity = startApp()
        shadowOf(activity).clickMenuItem(R.id.action_transfer_setting)
        idle()
        val dialog = settingsDialog()
        val ip = dialog.findViewById<EditText>(R.id.edit_text_ip_address)
        assertEquals("10.0.0", ip.text.toString())
        // Each setText replaces the whole text, and the field must end up empty both for "256", an
        // octet above 255, and for "1..2", an empty octet, so an invalid change is rejected
        // outright rather than trimmed.
        ip.setText("256")
        assertEquals("", ip.text.toString())
        ip.setText("1..2")
        assertEquals("", ip.text.toString())
        ip.setText("192.0.2.1")
        // Choosing Bluetooth must disable the address field and enable the device picker; the
        // address typed above is kept.
        dialog.findViewById<View>(R.id.view_bluetooth).performClick()
        assertTrue(dialog.findViewById<RadioButton>(R.id.radio_button_bluetooth).isChecked)
        assertFalse(ip.isEnabled)
        assertTrue(dialog.findViewById<View>(R.id.text_select_device).isEnabled)

        dialog.findViewById<View>(R.id.text_select_device).performClick()
        idle()
        val picker = ShadowDialog.getLatestDialog() as android.app.AlertDialog
        val devices = find<ListView>(picker.window!!.decorView)!!
        // One row out of the two bonded devices.
        assertEquals(1, devices.adapter.count)
        shadowOf(devices).performItemClick(0)
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        // The device is saved as soon as the picker's OK is pressed, before the settings dialog's
        // own OK.
        assertEquals(device.address, SettingKey.getBluetoothAddress())
        assertEquals("ST4001A", SettingKey.BluetoothName.getString())
        assertEquals("ST4001A", dialog.findViewById<TextView>(R.id.text_select_device).text.toString())

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(SettingKey.ConnectionType.Bluetooth, SettingKey.getTransferType())
        // The address typed while TCP was selected is saved too, even though the chosen type is
        // Bluetooth.
        assertEquals("192.0.2.1", SettingKey.getTransferAddress())

        // With no bonded devices, opening the picker shows the no-paired-device alert, and the
        // address saved above reads back empty.
        shadowOf(adapter).setBondedDevices(emptySet())
        shadowOf(activity).clickMenuItem(R.id.action_transfer_setting)
        idle()
        settingsDialog().findViewById<View>(R.id.text_select_device).performClick()
        idle()
        assertEquals(activity.getString(R.string.bluetooth_msg_no_paired_device), alertMessage())
        assertEquals("", SettingKey.getBluetoothAddress())
    }

    @Test
    fun tcpTransferAsksForTheAddressFirstThenSendsThePreview() {
        val device = DeviceStandIn()
        // Listening starts before the transfer is requested; every TCP test uses port 60000, the
        // port the app connects to.
        server = device.listen(60000)
        val activity = appWithPreview()
        // Robolectric gives each test fresh preferences, so no address is saved here, and the
        // transfer first asks for one in the settings dialog.
        shadowOf(activity).clickMenuItem(R.id.action_transfer)
        waitUntil { ShadowDialog.getLatestDialog() is android.app.AlertDialog }
        val dialog = settingsDialog()
        dialog.findViewById<EditText>(R.id.edit_text_ip_address).setText(loopback)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals(activity.getString(R.string.transfer_complete), ShadowToast.getTextOfLatestToast())
        val sent = device.received.toByteArray()
        assertArrayEquals(jpeg(MyApplication.previewBitmap!!), sent)
        // The size check is redundant with the byte comparison but states the limit directly.
        assertTrue(sent.size < 200000)
    }

    @Test
    fun tcpTransferRefusedGivesTheCancelMessage() {
        SettingKey.TransferAddress.set(loopback)
        // With refuse set, the DeviceStandIn answers the start with a non-zero code, which the app
        // must report with the cancel toast and not as an error.
        server = DeviceStandIn(refuse = true).listen(60000)
        val activity = appWithPreview()
        shadowOf(activity).clickMenuItem(R.id.action_transfer)
        waitUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals(activity.getString(R.string.transfer_cancel), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun tcpTransferWithNoDeviceListeningSaysNoResponse() {
        SettingKey.TransferAddress.set(loopback)
        // Bound but not listening: connections are refused, and the app's own retries cannot be
        // given this port as their source (port 60000 lies in Linux's ephemeral range).
        val closedPort = java.net.Socket().apply { reuseAddress = true; bind(java.net.InetSocketAddress(loopback, 60000)) }
        val activity = appWithPreview()
        shadowOf(activity).clickMenuItem(R.id.action_transfer)
        // The long limit leaves room for the app's retries before it gives up with the no-response
        // alert.
        waitUntil(30000) { ShadowDialog.getLatestDialog() is androidx.appcompat.app.AlertDialog }
        assertEquals(activity.getString(R.string.transfer_error_no_response), alertMessage())
        closedPort.close()
    }

    @Test
    fun cancelInTheProgressStopsTheTransferWithNoMessage() {
        SettingKey.TransferAddress.set(loopback)
        // Without answers, the DeviceStandIn reads the start and then only drains, so the transfer
        // stays waiting and the progress dialog stays up until it is cancelled.
        val device = DeviceStandIn(answers = false)
        server = device.listen(60000)
        val activity = appWithPreview()
        shadowOf(activity).clickMenuItem(R.id.action_transfer)
        waitUntil { activity.supportFragmentManager.findFragmentByTag("ProgressDialog")?.let { it.isAdded && (it as androidx.fragment.app.DialogFragment).dialog?.isShowing == true } == true }
        Thread.sleep(500)
        val progress = (activity.supportFragmentManager.findFragmentByTag("ProgressDialog") as androidx.fragment.app.DialogFragment).dialog!!
        progress.findViewById<View>(R.id.dismissButton).performClick()
        waitUntil { !progress.isShowing }
        // Gives a cancelled transfer time to post any late toast or alert, so the null toast and
        // the absent alert below show that none came at all.
        Thread.sleep(1500)
        idle()
        assertNull(ShadowToast.getTextOfLatestToast())
        assertFalse(ShadowDialog.getLatestDialog() is androidx.appcompat.app.AlertDialog)
    }

    /** Chooses a size in the image size dialog that the Bluetooth transfer shows first. */
    private fun chooseSize(position: Int) {
        waitUntil { (ShadowDialog.getLatestDialog() as? androidx.appcompat.app.AlertDialog)?.listView?.adapter?.count == 3 }
        val sizes = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        shadowOf(sizes.listView).performItemClick(position)
        sizes.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
    }

    @Test
    fun bluetoothTransferSendsThePreviewFittedToTheChosenSize() {
        SettingKey.TransferType.set(SettingKey.ConnectionType.Bluetooth.code)
        SettingKey.BluetoothAddress.set(device.address)
        val socket = device.createRfcommSocketToServiceRecord(SppConstants.SPP_UUID)
        val standIn = DeviceStandIn()
        standIn.serveSpp(shadowOf(socket).outputStreamSink, shadowOf(socket).inputStreamFeeder)
        // With the adapter off, the transfer must first ask to enable Bluetooth through an
        // activity started for a result.
        shadowOf(adapter).setEnabled(false)
        val activity = appWithPreview()
        shadowOf(activity).clickMenuItem(R.id.action_transfer)
        waitUntil { shadowOf(activity).peekNextStartedActivityForResult() != null }
        val enable = shadowOf(activity).nextStartedActivityForResult
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, enable.intent.action)
        assertEquals(1010, enable.requestCode)
        // The adapter is turned on before RESULT_OK is delivered, so the app finds it enabled when
        // it continues.
        shadowOf(adapter).setEnabled(true)
        shadowOf(activity).receiveResult(enable.intent, Activity.RESULT_OK, null)
        chooseSize(1)
        // Bluetooth's own "connected" and "disconnected" toasts may come after the result's.
        waitUntil(30000) { ShadowToast.showedToast(activity.getString(R.string.transfer_complete)) }
        val connected = activity.getString(R.string.bluetooth_connected, "ST4001A")
        // The contains check fails if the formatted message drops the device name, which would
        // make the toast check below meaningless.
        assertTrue(connected.contains("ST4001A") && ShadowToast.showedToast(connected))
        val sent = standIn.received.toByteArray()
        val picture = BitmapFactory.decodeByteArray(sent, 0, sent.size)
        // 640x480 fitted to the second size keeps the 4:3 ratio at half of each side.
        assertEquals(320, picture.width)
        assertEquals(240, picture.height)
    }

    @Test
    fun bluetoothWithoutAValidDeviceOpensTheSettingsAndWithoutSupportSaysSo() {
        SettingKey.TransferType.set(SettingKey.ConnectionType.Bluetooth.code)
        // An address among none of the bonded devices makes the transfer open the settings with
        // Bluetooth selected and clear the saved address.
        SettingKey.BluetoothAddress.set("00:11:22:33:44:77")
        val activity = appWithPreview()
        shadowOf(activity).clickMenuItem(R.id.action_transfer)
        waitUntil { ShadowDialog.getLatestDialog() is android.app.AlertDialog }
        assertTrue(settingsDialog().findViewById<RadioButton>(R.id.radio_button_bluetooth).isChecked)
        assertEquals("", SettingKey.getBluetoothAddress())

        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_BLUETOOTH, false)
        // Called directly with an empty callback, only to reach the not-supported alert once the
        // feature is off.
        activity.checkBluetooth { }
        idle()
        assertEquals(activity.getString(R.string.bluetooth_msg_not_supported), alertMessage())
    }

    @Test
    fun bluetoothDeviceThatNeverAnswersEndsInTheTransferError() {
        SettingKey.TransferType.set(SettingKey.ConnectionType.Bluetooth.code)
        SettingKey.BluetoothAddress.set(device.address)
        val socket = device.createRfcommSocketToServiceRecord(SppConstants.SPP_UUID)
        DeviceStandIn(answers = false).serveSpp(shadowOf(socket).outputStreamSink, shadowOf(socket).inputStreamFeeder)
        val activity = appWithPreview()
        shadowOf(activity).clickMenuItem(R.id.action_transfer)
        chooseSize(1)
        // The SPP path reports a silent device with the transfer error message rather than TCP's
        // no-response message, and only after the long limit.
        waitUntil(40000) { (ShadowDialog.getLatestDialog() as? androidx.appcompat.app.AlertDialog)?.findViewById<TextView>(android.R.id.message) != null }
        assertEquals(activity.getString(R.string.transfer_error_no_response_transfer), alertMessage())
    }
}
