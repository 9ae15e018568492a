/*
 * Drives the main activity through start-up under Robolectric and saves two PNG screenshots: the
 * first screen, and the screen after the settings button is pressed. The looper is advanced past
 * the splash before window focus is given. Each screenshot idles the looper again so that pending
 * layout and drawing finish before the decor view is drawn into a bitmap.
 */
package jp.co.brisarix.st4001a

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import jp.co.brisarix.st4001a.app_root.MainActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration

/**
 * Starts the app as its host would (application, onCreate, splash dismissed after 1.5 s, window
 * focus) and writes screenshots of the window to target/.
 * Run: mvn test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartExample {
    @Test
    fun start() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // 1600 ms clears the 1.5 s splash with a margin.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600))
        activity.onWindowFocusChanged(true)
        screenshot(activity, "target/start.png")
        activity.findViewById<View>(R.id.buttonSetting).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        screenshot(activity, "target/settings.png")
    }

    private fun screenshot(activity: Activity, path: String) {
        shadowOf(Looper.getMainLooper()).idle()
        val view = activity.window.decorView
        // The bitmap takes the decor view's laid-out size. If the view is not laid out, the width
        // or height is zero and createBitmap throws.
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        // The target directory must already exist, because the output stream does not create it.
        File(path).outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screenshot: $path")
    }
}
