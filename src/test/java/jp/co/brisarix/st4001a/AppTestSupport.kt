package jp.co.brisarix.st4001a

import android.app.Dialog
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.os.Looper
import jp.co.brisarix.st4001a.app.MyApplication
import jp.co.brisarix.st4001a.app_root.MainActivity
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.time.Duration

/** Runs what the main looper holds now. */
fun idle() = shadowOf(Looper.getMainLooper()).idle()

/** Lets the main looper's clock run on by [millis]. */
fun idleFor(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

/** Runs the main looper until [done] holds, for work that the app does on other threads. */
fun waitUntil(timeoutMillis: Long = 15000, done: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMillis
    while (!done()) {
        idle()
        check(System.currentTimeMillis() < end) { "timed out" }
        Thread.sleep(10)
    }
    idle()
}

/** Starts the app as its host does: onCreate, the splash's 1.5 s, window focus. */
fun startApp(): MainActivity {
    MyApplication.sourceBitmap = null
    MyApplication.previewBitmap = null
    MyApplication.isSplashShown = false
    MainActivity.fontList = null
    val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    idleFor(1600)
    activity.onWindowFocusChanged(true)
    idle()
    return activity
}

fun latestDialog(): Dialog = ShadowDialog.getLatestDialog()

/** The first view of type [T] in the tree under [root]. */
inline fun <reified T : View> find(root: View): T? = find(root, T::class.java)

fun <T : View> find(root: View, type: Class<T>): T? = when {
    type.isInstance(root) -> type.cast(root)
    root is ViewGroup -> (0 until root.childCount).firstNotNullOfOrNull { find(root.getChildAt(it), type) }
    else -> null
}

/** A plain PNG picture of one colour, as a file uri. */
fun picture(width: Int, height: Int, color: Int): Uri {
    val file = File(RuntimeEnvironment.getApplication().filesDir, "picture$color.png")
    val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }
    file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    return Uri.fromFile(file)
}

/** The bounds of the pixels that differ from [background], as left, top, right, bottom. */
fun textBounds(bitmap: Bitmap, background: Int): IntArray {
    val bounds = intArrayOf(bitmap.width, bitmap.height, -1, -1)
    for (y in 0 until bitmap.height) for (x in 0 until bitmap.width) {
        if (bitmap.getPixel(x, y) != background) {
            bounds[0] = minOf(bounds[0], x); bounds[1] = minOf(bounds[1], y)
            bounds[2] = maxOf(bounds[2], x); bounds[3] = maxOf(bounds[3], y)
        }
    }
    return bounds
}
