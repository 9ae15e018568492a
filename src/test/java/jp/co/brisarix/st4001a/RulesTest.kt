/*
 * Unit tests, run under Robolectric with native graphics, that each fix one small rule of the app
 * by driving a single component with inputs built on the spot. The areas covered are IPv4 input
 * filtering and parsing, setting fallbacks, bitmap fitting and text overlay, and JPEG sizing. They
 * also cover transfer-result messages, the Bluetooth device picker, font-list parsing, the image
 * cache, permission requests, touch repeat and the socket reader. Settings and cache files go
 * through the shared application, so tests that depend on a setting write it before the call that
 * reads it. The touch-repeat and socket-reader tests follow timing, the first by advancing time in
 * fixed steps and the second by waiting with a deadline.
 */
package jp.co.brisarix.st4001a

import android.Manifest
import android.bluetooth.BluetoothClass
import android.bluetooth.BluetoothDevice
import android.content.ClipData
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Typeface
import android.os.Looper
import android.os.SystemClock
import android.text.SpannableStringBuilder
import android.util.Size
import android.view.MotionEvent
import android.view.View
import app.bluetooth.SocketReader
import app.bluetooth.transfer.TransferError
import app.bluetooth.transfer.TransferResult
import app.bluetooth.connection.ui.DeviceSelectDialog
import app.font.dialog.TransferResultNotifier
import app.font2.FontListParser
import app.image.BitmapUtils
import app.image.SettingKey
import app.image.util.ImageCacheUtil
import app.image.util.JpegCompressor
import app.image.util.RandomStringGenerator
import app.image.util.isValidIpv4Address
import app.image.util.toInetAddress
import app.ip.filter.IpAddressInputFilter
import app.permission.PermissionHelper
import app.permission.RepeatCallback
import app.thread.ByteQueue
import app.thread.TaskRunner
import app.touch.RepeatTouchListener
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter
import java.io.ByteArrayOutputStream
import java.io.File
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class RulesTest {
    /**
     * A getter rather than a stored value, so every use asks Robolectric for the application of
     * the test that is running.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun ipAddressFilterValidationAndConversion() {
        val filter = IpAddressInputFilter()
        // Simulates typing as an EditText does: the typed text is offered as an insertion at the
        // end of the text already present. Under the InputFilter contract a null result accepts
        // the text and an empty string rejects it.
        fun typed(before: String, typed: String) = filter.filter(typed, 0, typed.length, SpannableStringBuilder(before), before.length, before.length)
        // A fourth group begun after three complete groups is accepted.
        assertNull(typed("192.168.0", ".1"))
        // The 6 after 25 would make 256, which exceeds an octet, so it is refused.
        assertEquals("", typed("25", "6"))
        // A dot right after a dot would leave an empty group, so it is refused.
        assertEquals("", typed("1.", "."))
        // No fifth group may start once four are present.
        assertEquals("", typed("1.2.3.4", "."))
        assertTrue("10.0.0.255".isValidIpv4Address())
        assertFalse("10.0.0.256".isValidIpv4Address())
        assertFalse("10.0.0".isValidIpv4Address())
        assertFalse("1.2.3.4.".isValidIpv4Address())
        assertFalse("1..2.3".isValidIpv4Address())
        // InetAddress bytes are signed, so a component of 200 comes back as -56 (200 - 256).
        assertArrayEquals(byteArrayOf(10, 0, -56, 1), "10.0.200.1".toInetAddress()!!.address)
        assertNull("10.0.200".toInetAddress())
        // The conversion is an extension on a nullable String, and it gives null for null just as
        // it does for an address with only three groups.
        assertNull((null as String?).toInetAddress())
    }

    @Test
    fun settingsFallBackOnUnknownCodesAndStoreOnlyTheirOwnType() {
        // The codes 7, 9 and 5 match no entry. Each getter is expected to fall back: alignment to
        // TopLeft, link type to Network and image size to 320x240.
        SettingKey.Align.set(7)
        SettingKey.TransferType.set(9)
        SettingKey.TransferImageSize.set(5)
        assertEquals(SettingKey.Alignment.TopLeft, SettingKey.getAlign())
        assertEquals(SettingKey.ConnectionType.Network, SettingKey.getTransferType())
        assertEquals(SettingKey.ImageSize.S320x240, SettingKey.getImageSize())
        // A blank font name counts as unset, so the getter returns the default font string.
        SettingKey.Font.set("  ")
        assertEquals(app.getString(R.string.font_default), SettingKey.getFont())
        // Each key takes only its own value type: set returns false for a String on the numeric
        // font size and for an Int on the text key. The values read afterwards stay at 96 and
        // empty.
        assertFalse(SettingKey.FontSize.set("12"))
        assertFalse(SettingKey.Text.set(12))
        assertEquals(96, SettingKey.getFontSize())
        assertEquals("", SettingKey.Text.getString())
    }

    @Test
    fun fitToSizeCropsTallerAndWiderPicturesAroundTheCentreAndScalesTheSameRatio() {
        // A red picture with a blue rectangle over its middle half in each direction, so the
        // position of the red/blue edges shows how it was cropped and scaled.
        fun picture(width: Int, height: Int) = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).apply {
            eraseColor(Color.RED)
            for (y in height / 4 until height * 3 / 4) for (x in width / 4 until width * 3 / 4) setPixel(x, y, Color.BLUE)
        }
        val target = Size(640, 480)
        // 600x800 is taller than 4:3. Scaled to 640 wide it is about 640x853, and a centred
        // 480-row crop drops about 187 rows at the top. The blue rows 200..599 become about
        // 213..639, then 27..453, giving red at row 20, blue at row 40 and red at row 470. Blue
        // columns start near 160, so column 10 is red.
        val taller = BitmapUtils.fitToSize(picture(600, 800), target)
        assertEquals(640, taller.width); assertEquals(480, taller.height)
        assertEquals(Color.RED, taller.getPixel(320, 20))
        assertEquals(Color.BLUE, taller.getPixel(320, 40))
        assertEquals(Color.RED, taller.getPixel(320, 470))
        assertEquals(Color.RED, taller.getPixel(10, 240))
        // 1600x600 is wider than 4:3. Scaled to 480 high it is 1280x480, and a centred crop drops
        // 320 columns. The blue columns 400..1199 become 320..959, which after the crop span the
        // whole width, so the middle rows are blue to the edge while row 10 is red.
        val wider = BitmapUtils.fitToSize(picture(1600, 600), target)
        assertEquals(640, wider.width); assertEquals(480, wider.height)
        assertEquals(Color.BLUE, wider.getPixel(10, 240))
        assertEquals(Color.RED, wider.getPixel(320, 10))
        // The same 4:3 ratio is only doubled to 640x480 with nothing cropped, so the corner stays
        // red.
        val same = BitmapUtils.fitToSize(picture(320, 240), target)
        assertEquals(640, same.width); assertEquals(480, same.height)
        assertEquals(Color.RED, same.getPixel(10, 10))
    }

    @Test
    fun drawTextOverlayPlacesTheMiddleColumnsAndLeavesTheInputAsItWas() {
        val base = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.BLACK) }
        // The alignment is set before each overlay call because each call takes it from the
        // settings, which is why the same arguments give different placements.
        SettingKey.Align.set(SettingKey.Alignment.Top.code)
        // Top and Bottom differ only in the vertical position. Both keep the single narrow letter
        // in the middle columns, checked as lying between 280 and 360.
        val top = textBounds(BitmapUtils.drawTextOverlay(base, "I", Typeface.DEFAULT, 10, 0, 3), Color.BLACK)
        assertTrue(top[0] > 280 && top[2] < 360 && top[3] < 240)
        SettingKey.Align.set(SettingKey.Alignment.Bottom.code)
        val bottom = textBounds(BitmapUtils.drawTextOverlay(base, "I", Typeface.DEFAULT, 10, 0, 3), Color.BLACK)
        assertTrue(bottom[0] > 280 && bottom[2] < 360 && bottom[1] > 240)
        // A pixel in the upper middle of the base is still black after both overlays, so the
        // overlay draws on a copy and leaves its input as it was.
        assertEquals(Color.BLACK, base.getPixel(320, 100))
    }

    @Test
    fun jpegQualityGivesAFileUnderTheLimit() {
        val noise = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888)
        val random = java.util.Random(3)
        // Seeded random opaque pixels compress poorly, so the quality returned must fall below the
        // 90 passed in to meet the limit.
        for (y in 0 until 480) for (x in 0 until 640) noise.setPixel(x, y, random.nextInt() or 0xff000000.toInt())
        val quality = JpegCompressor.compressToSize(noise, 200000, 90, 5)
        assertTrue(quality < 90)
        // The returned quality is checked by compressing again at that quality and measuring the
        // bytes against the 200000 limit.
        val size = ByteArrayOutputStream().also { noise.compress(Bitmap.CompressFormat.JPEG, quality, it) }.size()
        assertTrue(size < 200000)
    }

    @Test
    fun transferResultsShowAToastAnAlertOrNothing() {
        val activity = Robolectric.buildActivity(jp.co.brisarix.st4001a.app_root.MainActivity::class.java).setup().get()
        // Resets the toast and dialog shadows first so that each check sees only what this one
        // notification produced.
        fun notify(result: TransferResult, error: TransferError, cancelled: Boolean = false) {
            ShadowToast.reset(); ShadowDialog.reset()
            TransferResultNotifier(activity, cancelled, result, error).run()
            idle()
        }
        // Gives the message text of the latest AppCompat alert, or null when no alert was shown.
        fun alert() = (ShadowDialog.getLatestDialog() as? androidx.appcompat.app.AlertDialog)
            ?.findViewById<android.widget.TextView>(android.R.id.message)?.text?.toString()
        // A completed transfer gives a toast even with the Etc error code.
        notify(TransferResult.Complete, TransferError.Etc)
        assertEquals(app.getString(R.string.transfer_complete), ShadowToast.getTextOfLatestToast())
        notify(TransferResult.Transfer, TransferError.Cancel)
        assertEquals(app.getString(R.string.transfer_cancel), ShadowToast.getTextOfLatestToast())
        // The same Transfer result with Etc instead of Cancel gives an alert, not a toast, and so
        // does the second no-response result.
        notify(TransferResult.Transfer, TransferError.Etc)
        assertEquals(app.getString(R.string.transfer_etc_error), alert())
        notify(TransferResult.NoResponse2, TransferError.Etc)
        assertEquals(app.getString(R.string.transfer_error_no_response_transfer), alert())
        // Ok shows nothing, and a notifier marked as cancelled shows nothing even for Error.
        notify(TransferResult.Ok, TransferError.Etc)
        assertNull(ShadowToast.getTextOfLatestToast()); assertNull(alert())
        notify(TransferResult.Error, TransferError.Etc, cancelled = true)
        assertNull(ShadowToast.getTextOfLatestToast()); assertNull(alert())
    }

    /**
     * Makes a shadowed remote device with a name and a given class. BluetoothClass has no public
     * constructor, so one is built by reflection from the raw class integer. The connect
     * permission is granted before the device is made, for the code that reads its name or class.
     */
    private fun device(address: String, deviceClass: Int): BluetoothDevice {
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT)
        return android.bluetooth.BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address).also {
            shadowOf(it).setName("Device $address")
            shadowOf(it).setBluetoothClass(ReflectionHelpers.callConstructor(BluetoothClass::class.java, ClassParameter.from(Int::class.javaPrimitiveType, deviceClass)))
        }
    }

    @Test
    fun devicePickerLeavesOutHeadsetsPreselectsTheSavedOneAndShowsNothingWhenEmpty() {
        // A wearable headset and a hands-free unit, both of which the picker must leave out.
        val headsets = setOf(device("00:00:00:00:00:01", BluetoothClass.Device.AUDIO_VIDEO_WEARABLE_HEADSET),
            device("00:00:00:00:00:02", BluetoothClass.Device.AUDIO_VIDEO_HANDSFREE))
        val picker = DeviceSelectDialog(app)
        // With only headsets there is nothing to list, so the picker shows no dialog and returns
        // false.
        assertFalse(picker.showDevicePicker(headsets, true, null, null, true, null))
        val printer = device("00:00:00:00:00:03", BluetoothClass.Device.Major.IMAGING)
        // An imaging device gives the one entry, and passing its address as the last argument
        // makes it the preselected one.
        assertTrue(picker.showDevicePicker(headsets + printer, true, null, null, true, printer.address))
        assertEquals(printer.address, picker.selectedAddress)
    }

    @Test
    fun fontListParserGivesAnEmptyListForBadJson() {
        // Malformed input, here an item whose family is a number, gives an empty font list rather
        // than an exception. Null input does the same.
        assertTrue(FontListParser.parseFontList("{\"items\": [{\"family\": 1}]").fonts.isEmpty())
        assertTrue(FontListParser.parseFontList(null).fonts.isEmpty())
        // A complete entry keeps its variants, in order.
        val json = "{\"items\":[{\"family\":\"A\",\"category\":\"c\",\"variants\":[\"regular\",\"700\"],\"subsets\":[\"latin\"],\"version\":\"v1\",\"lastModified\":\"d\"}]}"
        assertEquals(listOf("regular", "700"), FontListParser.parseFontList(json).fonts[0].variants.toList())
    }

    @Test
    fun imageCacheClearsOnlyImagesAndCopiesOnlySharedImages() {
        val cache = app.cacheDir
        // Clearing removes the image file and keeps the text file in the same directory.
        File(cache, "a.png").writeText("x"); File(cache, "b.txt").writeText("x")
        ImageCacheUtil.INSTANCE.clearImageCache(cache)
        assertFalse(File(cache, "a.png").exists()); assertTrue(File(cache, "b.txt").exists())
        val source = picture(4, 4, Color.RED)
        // A clip item shared under a text type yields null. The same item under an image type is
        // copied into the cache directory, byte for byte.
        val text = Intent(Intent.ACTION_SEND).setType("text/plain").also { it.clipData = ClipData.newRawUri("t", source) }
        assertNull(ImageCacheUtil.INSTANCE.getSharedImageUri(app, text))
        val image = Intent(Intent.ACTION_SEND).setType("image/png").also { it.clipData = ClipData.newRawUri("t", source) }
        val copy = ImageCacheUtil.INSTANCE.getSharedImageUri(app, image)!!
        assertEquals(cache.path, File(copy.path!!).parent)
        assertArrayEquals(File(source.path!!).readBytes(), File(copy.path!!).readBytes())
        // The generator keeps the given symbol set as its symbols.
        assertEquals("ab", String(RandomStringGenerator(4, java.util.Random(1), "ab", 0).symbols))
    }

    @Test
    fun permissionHelperCallsBackAtOnceOrAsksOnlyForTheMissingOnes() {
        val activity = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        var granted = 0
        val callback = object : RepeatCallback {
            override fun onDenied() {}
            override fun onGranted() { granted++ }
        }
        // Camera is already granted, so the camera group calls onGranted at once and makes no
        // request.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val helper = PermissionHelper()
        helper.requestPermissions(activity, PermissionHelper.PermissionGroups.PermissionGroup.PERMISSION_CAMERA, callback)
        assertEquals(1, granted)
        // The camera-and-storage group also needs storage, so no callback comes yet. The request
        // it makes lists only the missing storage permission.
        helper.requestPermissions(activity, PermissionHelper.PermissionGroups.PermissionGroup.PERMISSION_CAMERA_STORAGE, callback)
        assertEquals(1, granted)
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(5004, request.requestCode)
        assertArrayEquals(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), request.requestedPermissions)
    }

    @Test
    fun repeatTouchRepeatsWhileHeldAndStopsWhenTheViewIsDisabled() {
        val view = View(app)
        var clicks = 0
        // The counts that follow fit one click on the press and then clicks at 400, 500 and 600
        // ms, which gives 4 by 650 ms.
        val listener = RepeatTouchListener(400, 100) { clicks++ }
        fun touch(action: Int) = listener.onTouch(view, MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 0f, 0f, 0))
        touch(MotionEvent.ACTION_DOWN)
        idleFor(650)
        assertEquals(4, clicks)
        // Disabling the held view stops the repeats and clears its pressed state, and no click
        // comes in the next 500 ms.
        view.isEnabled = false
        idleFor(500)
        assertEquals(4, clicks)
        assertFalse(view.isPressed)
        view.isEnabled = true
        // A quick press and release counts one click, and nothing more is scheduled after the
        // release.
        touch(MotionEvent.ACTION_DOWN)
        touch(MotionEvent.ACTION_UP)
        idleFor(1000)
        assertEquals(5, clicks)
    }

    @Test
    fun socketReaderFeedsTheQueueInOrderAndReportsTheDisconnect() {
        // A shadow socket, connected so that its streams can be used.
        val socket = Shadow.newInstanceOf(android.bluetooth.BluetoothSocket::class.java).apply { connect() }
        val queue = ByteQueue()
        val disconnected = CountDownLatch(1)
        val received = mutableListOf<Byte>()
        // Each chunk read goes through a ByteQueue write task, whose callback puts the bytes on
        // the queue that is polled below.
        val reader = SocketReader(socket, { bytes: ByteArray, length: Int ->
            ByteQueue.WriteTask(bytes, length).also { it.callback = { list: List<Byte> -> ByteQueue.enqueue(queue, list) } }.run()
        }, { disconnected.countDown() })
        TaskRunner(reader, "Reader", 0L) { it.closeStreams() }
        val feeder = shadowOf(socket).inputStreamFeeder
        // 3000 bytes that count up and wrap at 256, so any lost or reordered byte shows in the
        // comparison.
        val sent = ByteArray(3000) { it.toByte() }
        // The far end writes from a thread of its own, which then ends: the stream is broken after it.
        kotlin.concurrent.thread { feeder.write(sent); feeder.flush() }
        // Polls with a 5 s deadline instead of blocking, since the bytes arrive from the reader
        // thread in chunks.
        val end = System.currentTimeMillis() + 5000
        while (received.size < sent.size && System.currentTimeMillis() < end) queue.poll()?.let { received.add(it) }
        assertArrayEquals(sent, received.toByteArray())
        assertTrue(disconnected.await(5, TimeUnit.SECONDS))
        // A far end that closes its stream (read gives -1) is a disconnect too.
        val closing = Shadow.newInstanceOf(android.bluetooth.BluetoothSocket::class.java).apply { connect() }
        val hungUp = CountDownLatch(1)
        // A sink that ignores the data, because only the disconnect callback matters here.
        TaskRunner(SocketReader(closing, { _: ByteArray, _: Int -> }, { hungUp.countDown() }), "Reader", 0L) { it.closeStreams() }
        shadowOf(closing).inputStreamFeeder.close()
        assertTrue(hungUp.await(5, TimeUnit.SECONDS))
    }
}
