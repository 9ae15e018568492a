package jp.co.brisarix.st4001a

import android.Manifest
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.drawable.GradientDrawable
import android.provider.Settings
import android.view.KeyEvent
import android.view.View
import android.webkit.WebView
import android.widget.Switch
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.textfield.TextInputEditText
import jp.co.brisarix.st4001a.app_root.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = [TrackingWebViewShadow::class])
class MainScreenTest {
    private fun MainActivity.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun MainActivity.swatch(id: Int) = (findViewById<View>(id).background as GradientDrawable).color!!.defaultColor

    @Test
    fun startShowsDefaultsThenWhatWasSaved() {
        val first = startApp()
        assertEquals("", first.text(R.id.text_input_edit))
        assertEquals("Top left", first.text(R.id.text_view_align))
        assertEquals("Default font", first.text(R.id.text_view_font))
        assertEquals("96", first.text(R.id.text_view_font_size))
        assertEquals(0xffff0000.toInt(), first.swatch(R.id.text_view_font_color))
        assertEquals("5", first.text(R.id.text_view_outline))
        assertEquals(0xffffffff.toInt(), first.swatch(R.id.text_view_outline_color))
        assertFalse(first.findViewById<Switch>(R.id.toggle_switch_font_bold).isChecked)
        assertFalse(first.findViewById<Switch>(R.id.toggle_switch_font_italic).isChecked)

        first.findViewById<TextInputEditText>(R.id.text_input_edit).setText("Hello")
        first.findViewById<View>(R.id.set_align).performClick()
        shadowOf((latestDialog() as AlertDialog).listView).performItemClick(5)
        first.findViewById<Switch>(R.id.toggle_switch_font_bold).performClick()
        idle()
        first.finish()

        val second = startApp()
        assertEquals("Hello", second.text(R.id.text_input_edit))
        assertEquals("Bottom right", second.text(R.id.text_view_align))
        assertTrue(second.findViewById<Switch>(R.id.toggle_switch_font_bold).isChecked)
    }

    @Test
    fun settingsButtonAndBackKeyOpenAndCloseTheSheet() {
        val activity = startApp()
        val sheet = BottomSheetBehavior.from(activity.findViewById<CoordinatorLayout>(R.id.bottom_sheet_layout))
        activity.findViewById<View>(R.id.buttonSetting).performClick()
        idle()
        assertEquals(BottomSheetBehavior.STATE_HALF_EXPANDED, sheet.state)
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)))
        idle()
        assertEquals(BottomSheetBehavior.STATE_HIDDEN, sheet.state)
        activity.findViewById<View>(R.id.buttonSetting).performClick()
        sheet.state = BottomSheetBehavior.STATE_EXPANDED
        idle()
        activity.findViewById<View>(R.id.buttonSetting).performClick()
        idle()
        assertEquals(BottomSheetBehavior.STATE_HIDDEN, sheet.state)
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun privacyPolicyOpensTheBrowser() {
        val activity = startApp()
        shadowOf(activity).clickMenuItem(R.id.action_policy)
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals(activity.getString(R.string.url_security_policy), intent.dataString)
    }

    @Test
    fun licencesShowOnceThePageHasFinished() {
        val activity = startApp()
        shadowOf(activity).clickMenuItem(R.id.action_license)
        idle()
        val webView = TrackingWebViewShadow.last!!
        assertEquals("file:///android_asset/licenses.html", shadowOf(webView).lastLoadedUrl)
        shadowOf(webView).webViewClient.onPageFinished(webView, "file:///android_asset/licenses.html")
        idle()
        assertEquals(activity.getString(R.string.title_license), latestDialog().findViewById<TextView>(androidx.appcompat.R.id.alertTitle).text.toString())
    }

    @Test
    fun licencesShowAfterTheTimeoutWhenThePageNeverFinishes() {
        val activity = startApp()
        shadowOf(activity).clickMenuItem(R.id.action_license)
        // The timeout runs on the main thread, on the main looper's clock.
        idle()
        idleFor(30000)
        assertEquals(activity.getString(R.string.title_license), latestDialog().findViewById<TextView>(androidx.appcompat.R.id.alertTitle).text.toString())
    }

    @Test
    fun permissionRefusedForGoodLeadsToTheAppSettings() {
        val activity = startApp()
        activity.onRequestPermissionsResult(5002, arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE), intArrayOf(PackageManager.PERMISSION_DENIED))
        val dialog = latestDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.action)
        assertEquals("package:" + activity.packageName, intent.dataString)
    }
}
