package jp.co.brisarix.st4001a

import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.ProviderInfo
import android.content.pm.Signature
import android.graphics.Bitmap
import android.graphics.Color
import android.view.View
import android.widget.Switch
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.image.SettingKey
import com.google.android.material.textfield.TextInputEditText
import fontservices.FontProviderStandIn
import fontservices.WebFontsStandIn
import jp.co.brisarix.st4001a.app.MyApplication
import jp.co.brisarix.st4001a.app_root.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.InetAddress
import java.net.URL
import java.net.URLConnection
import java.net.URLStreamHandler

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class FontTest {
    private val dejavu = File("/usr/share/fonts/truetype/dejavu")
    private val sans = listOf(File(dejavu, "DejaVuSans.ttf"), File(dejavu, "DejaVuSans-Bold.ttf"))
    private lateinit var service: WebFontsStandIn
    private lateinit var provider: FontProviderStandIn

    @Before
    fun services() {
        service = WebFontsStandIn(sans + File(dejavu, "DejaVuSerif.ttf")).start()
        route(service.port)
        val app = RuntimeEnvironment.getApplication()
        val info = ProviderInfo().apply {
            authority = FontProviderStandIn.AUTHORITY
            packageName = FontProviderStandIn.PACKAGE
            name = FontProviderStandIn::class.java.name
            applicationInfo = ApplicationInfo().apply { packageName = FontProviderStandIn.PACKAGE }
        }
        @Suppress("DEPRECATION")
        shadowOf(app.packageManager).installPackage(PackageInfo().apply {
            packageName = FontProviderStandIn.PACKAGE
            applicationInfo = info.applicationInfo
            providers = arrayOf(info)
            signatures = arrayOf(Signature(FontProviderStandIn.certificate(app)))
        })
        provider = Robolectric.buildContentProvider(FontProviderStandIn::class.java).create(info).get()
        provider.files = sans
    }

    @After
    fun stop() = service.stop()

    /** Routes the web fonts service's host to the stand-in, for this JVM. */
    private fun route(port: Int) {
        System.setProperty("webfonts.port", port.toString())
        try {
            URL.setURLStreamHandlerFactory { protocol ->
                if (protocol != "https") null else object : URLStreamHandler() {
                    override fun openConnection(url: URL): URLConnection {
                        check(url.host == "www.googleapis.com") { "no route to ${url.host}" }
                        return URL("http", InetAddress.getLoopbackAddress().hostAddress, System.getProperty("webfonts.port")!!.toInt(), url.file).openConnection()
                    }
                }
            }
        } catch (routedBefore: Error) {
        }
    }

    private fun families() = MainActivity.fontList!!.fonts.map { it.family }

    @Test
    fun fontListIsDownloadedSavedAndKeptWhenTheServiceFails() {
        val activity = startApp()
        shadowOf(activity).clickMenuItem(R.id.action_font_list)
        waitUntil { MainActivity.fontList != null }
        assertEquals(listOf("DejaVu Sans", "DejaVu Serif"), families())
        assertTrue(SettingKey.FontList.getString().contains("DejaVu Serif"))

        startApp()
        waitUntil { MainActivity.fontList != null }
        assertEquals(1, service.requests)
        assertEquals(listOf("DejaVu Sans", "DejaVu Serif"), families())

        service.status = 500
        shadowOf(activity).clickMenuItem(R.id.action_font_list)
        waitUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals(activity.getString(R.string.txt_get_font_list_error), ShadowToast.getTextOfLatestToast())
        service.stop()
        ShadowToast.reset()
        shadowOf(activity).clickMenuItem(R.id.action_font_list)
        waitUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals(activity.getString(R.string.txt_get_font_list_error), ShadowToast.getTextOfLatestToast())
        assertEquals(listOf("DejaVu Sans", "DejaVu Serif"), families())
    }

    /** Opens the Font row's dialog and chooses the item at [position]. */
    private fun chooseFont(activity: MainActivity, position: Int) {
        ShadowDialog.reset()
        activity.findViewById<View>(R.id.set_font).performClick()
        waitUntil { (ShadowDialog.getLatestDialog() as? AlertDialog)?.listView?.adapter?.count == 3 }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(activity.getString(R.string.font_default), dialog.listView.adapter.getItem(0))
        shadowOf(dialog.listView).performItemClick(position)
        idle()
    }

    @Test
    fun choosingAFontDrawsThePreviewInItOrFallsBackToTheDefault() {
        val activity = startApp()
        MyApplication.sourceBitmap = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.BLUE) }
        activity.findViewById<TextInputEditText>(R.id.text_input_edit).setText("Ag")
        idle()
        val defaultPreview = MyApplication.previewBitmap!!

        chooseFont(activity, 1)
        assertEquals("DejaVu Sans", SettingKey.getFont())
        assertEquals("DejaVu Sans", activity.findViewById<TextView>(R.id.text_view_font).text.toString())
        assertTrue(activity.findViewById<Switch>(R.id.toggle_switch_font_bold).isEnabled)
        assertFalse(activity.findViewById<Switch>(R.id.toggle_switch_font_italic).isEnabled)
        waitUntil { !MyApplication.previewBitmap!!.sameAs(defaultPreview) }
        assertEquals(1, provider.queries)

        chooseFont(activity, 2)
        waitUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals(activity.getString(R.string.txt_get_font_error), ShadowToast.getTextOfLatestToast())
        assertEquals(activity.getString(R.string.font_default), activity.findViewById<TextView>(R.id.text_view_font).text.toString())

        chooseFont(activity, 1)
        waitUntil { !MyApplication.previewBitmap!!.sameAs(defaultPreview) }
        val queries = provider.queries
        chooseFont(activity, 0)
        assertTrue(MyApplication.previewBitmap!!.sameAs(defaultPreview))
        assertEquals(queries, provider.queries)
    }
}
