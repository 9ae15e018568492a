package jp.co.brisarix.st4001a

import android.Manifest
import android.app.Activity
import android.content.ClipData
import android.content.DialogInterface
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.SystemClock
import android.provider.DocumentsContract
import android.view.MotionEvent
import android.view.View
import android.widget.Switch
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.image.SettingKey
import com.google.android.material.textfield.TextInputEditText
import com.skydoves.colorpickerview.ColorPickerView
import com.theartofdev.edmodo.cropper.CropImage
import com.theartofdev.edmodo.cropper.CropImageActivity
import jp.co.brisarix.st4001a.app.MyApplication
import jp.co.brisarix.st4001a.app_root.MainActivity
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PictureTest {
    private val blue = Color.BLUE

    @Before
    fun grant() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    /** Runs the crop that MainActivity started and hands its answer back. */
    private fun crop(activity: MainActivity) {
        lateinit var started: Intent
        waitUntil { shadowOf(activity).peekNextStartedActivityForResult()?.also { started = it.intent } != null }
        val request = shadowOf(activity).nextStartedActivityForResult
        assertEquals(CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE, request.requestCode)
        val cropper = Robolectric.buildActivity(CropImageActivity::class.java, started).setup().get()
        shadowOf(activity).receiveResult(started, shadowOf(cropper).resultCode, shadowOf(cropper).resultIntent)
        idle()
    }

    /** Picks a 1000x500 picture through the long tap, the picker and the crop. */
    private fun pickPicture(color: Int = blue): MainActivity {
        val activity = startApp()
        activity.findViewById<View>(R.id.image_view_main).performLongClick()
        val pick = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.action)
        assertEquals(200, pick.requestCode)
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(picture(1000, 500, color)))
        crop(activity)
        return activity
    }

    private fun preview() = MyApplication.previewBitmap!!

    @Test
    fun pickingAPictureCropsItToFourByThreeAndDrawsThePreview() {
        val activity = pickPicture()
        assertEquals(666, MyApplication.sourceBitmap!!.width)
        assertEquals(500, MyApplication.sourceBitmap!!.height)
        assertEquals(640, preview().width)
        assertEquals(480, preview().height)
        assertEquals(blue, preview().getPixel(320, 240))
        assertTrue(activity.cacheDir.listFiles()!!.none { it.name.startsWith("cropped") })
    }

    @Test
    fun aCancelledPickerChangesNothing() {
        val activity = startApp()
        activity.findViewById<View>(R.id.image_view_main).performLongClick()
        val pick = shadowOf(activity).nextStartedActivityForResult
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_CANCELED, null)
        idle()
        assertNull(shadowOf(activity).nextStartedActivityForResult)
        assertNull(MyApplication.sourceBitmap)
    }

    @Test
    fun aSharedPictureIsCopiedCroppedAndPreviewed() {
        val shared = Intent(Intent.ACTION_SEND).setType("image/png")
        shared.clipData = ClipData.newRawUri("picture", picture(1000, 500, Color.GREEN))
        MyApplication.isSplashShown = true
        val controller = Robolectric.buildActivity(MainActivity::class.java, shared).setup()
        val activity = controller.get()
        crop(activity)
        assertEquals(Color.GREEN, preview().getPixel(320, 240))

        controller.newIntent(Intent(Intent.ACTION_SEND).setType("text/plain"))
        idle()
        assertNull(shadowOf(activity).nextStartedActivityForResult)
        controller.newIntent(Intent(Intent.ACTION_SEND).setType("image/png").also {
            it.clipData = ClipData.newRawUri("picture", picture(1000, 500, Color.YELLOW))
        })
        crop(activity)
        assertEquals(Color.YELLOW, preview().getPixel(320, 240))
    }

    @Test
    fun typedTextIsSavedAndDrawnInThePositionChosen() {
        val activity = pickPicture()
        activity.findViewById<TextInputEditText>(R.id.text_input_edit).setText("Hi")
        idle()
        assertEquals("Hi", SettingKey.Text.getString())
        val topLeft = textBounds(preview(), blue)
        assertTrue(topLeft[0] < 40 && topLeft[1] < 60 && topLeft[2] < 320 && topLeft[3] < 240)

        activity.findViewById<View>(R.id.set_align).performClick()
        val dialog = latestDialog() as AlertDialog
        assertEquals(6, dialog.listView.adapter.count)
        shadowOf(dialog.listView).performItemClick(5)
        idle()
        assertEquals("Bottom right", activity.findViewById<TextView>(R.id.text_view_align).text.toString())
        assertEquals(SettingKey.Alignment.BottomRight, SettingKey.getAlign())
        val bottomRight = textBounds(preview(), blue)
        assertTrue(bottomRight[0] > 320 && bottomRight[1] > 240 && bottomRight[2] > 600 && bottomRight[3] > 420)
    }

    private fun touch(view: View, action: Int) =
        view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 1f, 1f, 0))

    @Test
    fun sizeButtonsStepAndRepeatWithinBoundsAndTheListSetsIt() {
        val activity = pickPicture()
        activity.findViewById<TextInputEditText>(R.id.text_input_edit).setText("Hi")
        idle()
        val before = textBounds(preview(), blue)
        val up = activity.findViewById<View>(R.id.button_font_size_up)
        touch(up, MotionEvent.ACTION_DOWN)
        idleFor(400 + 150)
        touch(up, MotionEvent.ACTION_UP)
        idleFor(1000)
        assertEquals(99, SettingKey.getFontSize())
        assertEquals("99", activity.findViewById<TextView>(R.id.text_view_font_size).text.toString())
        assertTrue(textBounds(preview(), blue)[3] > before[3])

        activity.findViewById<View>(R.id.set_font_size).performLongClick()
        val dialog = latestDialog() as AlertDialog
        assertEquals(200, dialog.listView.adapter.count)
        shadowOf(dialog.listView).performItemClick(199)
        idle()
        assertEquals(200, SettingKey.getFontSize())
        touch(up, MotionEvent.ACTION_DOWN)
        touch(up, MotionEvent.ACTION_UP)
        assertEquals(200, SettingKey.getFontSize())
    }

    @Test
    fun outlineButtonsAndListStayWithinZeroToTwentyAndZeroDrawsNoOutline() {
        val activity = pickPicture()
        activity.findViewById<TextInputEditText>(R.id.text_input_edit).setText("Hi")
        val down = activity.findViewById<View>(R.id.button_outline_size_down)
        touch(down, MotionEvent.ACTION_DOWN)
        idleFor(400 + 100 * 10)
        touch(down, MotionEvent.ACTION_UP)
        idle()
        assertEquals(0, SettingKey.getOutlineSize())
        assertEquals("0", activity.findViewById<TextView>(R.id.text_view_outline).text.toString())
        val pixels = IntArray(640 * 480).also { preview().getPixels(it, 0, 640, 0, 0, 640, 480) }
        assertFalse(pixels.any { it == Color.WHITE })

        activity.findViewById<View>(R.id.set_outline).performLongClick()
        val dialog = latestDialog() as AlertDialog
        assertEquals(21, dialog.listView.adapter.count)
        shadowOf(dialog.listView).performItemClick(20)
        idle()
        assertEquals(20, SettingKey.getOutlineSize())
        assertTrue(IntArray(640 * 480).also { preview().getPixels(it, 0, 640, 0, 0, 640, 480) }.any { it == Color.WHITE })
    }

    @Test
    fun colourPickerSavesTheColourShowsItAndRedraws() {
        val activity = pickPicture()
        activity.findViewById<TextInputEditText>(R.id.text_input_edit).setText("Hi")
        activity.findViewById<View>(R.id.set_font_color).performClick()
        idle()
        val dialog = latestDialog() as AlertDialog
        val picker = find<ColorPickerView>(dialog.window!!.decorView)!!
        assertTrue(picker.alphaSlideBar != null && picker.brightnessSlider != null)
        picker.selectByHsvColor(Color.GREEN)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(Color.GREEN, SettingKey.getFontColor())
        assertEquals(Color.GREEN, (activity.findViewById<View>(R.id.text_view_font_color).background as GradientDrawable).color!!.defaultColor)
        assertTrue(IntArray(640 * 480).also { preview().getPixels(it, 0, 640, 0, 0, 640, 480) }.any { it == Color.GREEN })

        activity.findViewById<View>(R.id.set_outline_color).performClick()
        idle()
        val outline = latestDialog() as AlertDialog
        find<ColorPickerView>(outline.window!!.decorView)!!.selectByHsvColor(Color.YELLOW)
        outline.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(Color.YELLOW, SettingKey.getOutlineColor())
        assertTrue(IntArray(640 * 480).also { preview().getPixels(it, 0, 640, 0, 0, 640, 480) }.any { it == Color.YELLOW })
    }

    @Test
    fun boldAndItalicToggleFromTheSwitchAndTheRow() {
        val activity = pickPicture()
        activity.findViewById<TextInputEditText>(R.id.text_input_edit).setText("Hi")
        idle()
        val plain = preview()
        activity.findViewById<Switch>(R.id.toggle_switch_font_bold).performClick()
        idle()
        assertTrue(SettingKey.isFontBold())
        val bold = preview()
        assertFalse(bold.sameAs(plain))
        activity.findViewById<View>(R.id.set_font_italic).performClick()
        idle()
        assertTrue(SettingKey.isFontItalic())
        assertTrue(activity.findViewById<Switch>(R.id.toggle_switch_font_italic).isChecked)
        assertFalse(preview().sameAs(bold))
    }

    @Test
    fun imageSizeDialogChecksTheSavedSizeAndSavesTheChosenOne() {
        val activity = startApp()
        activity.findViewById<View>(R.id.image_view_header).performLongClick()
        val dialog = latestDialog() as AlertDialog
        assertEquals(3, dialog.listView.adapter.count)
        assertEquals(1, dialog.listView.checkedItemPosition)
        shadowOf(dialog.listView).performItemClick(2)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(SettingKey.ImageSize.S160x120, SettingKey.getImageSize())
    }

    @Test
    fun saveWritesThePreviewAsAJpegToTheChosenDocument() {
        val empty = startApp()
        shadowOf(empty).clickMenuItem(R.id.action_save)
        assertNull(shadowOf(empty).nextStartedActivityForResult)

        val activity = pickPicture()
        shadowOf(activity).clickMenuItem(R.id.action_save)
        val request = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, request.intent.action)
        assertEquals(1001, request.requestCode)
        assertTrue(request.intent.getStringExtra(Intent.EXTRA_TITLE)!!.matches(Regex("\\d{8}_\\d{6}\\.jpg")))
        val file = File(activity.filesDir, "saved.jpg")
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        idle()
        assertTrue(file.length() in 1..200000)
        assertArrayEquals(byteArrayOf(0xff.toByte(), 0xd8.toByte()), file.readBytes().copyOf(2))
        assertEquals(640, BitmapFactory.decodeFile(file.path).width)
        assertEquals("Saved", ShadowToast.getTextOfLatestToast())
        shadowOf(activity).clickMenuItem(R.id.action_save)
        val again = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(Uri.fromFile(file), again.getParcelableExtra(DocumentsContract.EXTRA_INITIAL_URI))
    }
}
