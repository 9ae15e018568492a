/*
 * Stand-in for the downloadable fonts provider (authority com.google.android.gms.fonts), which is
 * not on this machine. It answers a query "name=...&weight=...&italic=..." with the font file it
 * holds for that family, nearest in weight and slant, and nothing for a family it does not hold.
 */
package fontservices

import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.util.Base64
import java.io.File
import kotlin.math.abs

class FontProviderStandIn : ContentProvider() {
    /** The font files it holds. */
    var files: List<File> = emptyList()

    /** How many queries it answered. */
    @Volatile
    var queries = 0

    override fun onCreate() = true

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?): Cursor {
        queries++
        val query = selectionArgs!![0].split('&').associate { it.substringBefore('=') to it.substringAfter('=') }
        val weight = query["weight"]?.toIntOrNull() ?: 400
        val italic = (query["italic"]?.toFloatOrNull() ?: 0f) > 0f
        val cursor = MatrixCursor(arrayOf("_id", "file_id", "font_ttc_index", "font_variation_settings", "font_weight", "font_italic", "result_code"))
        files.map { FontFile.read(it) }.withIndex()
            .filter { it.value.family == query["name"] }
            .minByOrNull { abs(it.value.weight - weight) + (if (it.value.italic != italic) 1000 else 0) }
            ?.let { cursor.addRow(arrayOf(it.index, it.index, 0, null, it.value.weight, if (it.value.italic) 1 else 0, 0)) }
        return cursor
    }

    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor =
        ParcelFileDescriptor.open(files[uri.lastPathSegment!!.toInt()], ParcelFileDescriptor.MODE_READ_ONLY)

    override fun getType(uri: Uri): String = "font/ttf"
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?) = 0

    companion object {
        const val AUTHORITY = "com.google.android.gms.fonts"
        const val PACKAGE = "com.google.android.gms"

        /** The certificate it is signed with: the first of the first set that the app's font request expects, read at run time. */
        fun certificate(context: Context): ByteArray {
            // The real provider package carries its publisher's fixed signing certificate, which
            // is checked against the app's list; here the certificate is taken from that same
            // list, so whatever the app expects always matches.
            val id = context.resources.getIdentifier("com_google_android_gms_fonts_certs", "array", context.packageName)
            val sets = context.resources.obtainTypedArray(id)
            val first = sets.getResourceId(0, 0).also { sets.recycle() }
            return Base64.decode(context.resources.getStringArray(first)[0], Base64.DEFAULT)
        }
    }
}
