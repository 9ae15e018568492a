/*
 * Stand-in for the web fonts list service (GET /webfonts/v1/webfonts), which cannot be reached
 * here. It listens on this machine's loopback address and answers with the families and variants
 * of the font files it holds; a test routes the service's host to it.
 */
package fontservices

import com.sun.net.httpserver.HttpServer
import org.json.JSONArray
import org.json.JSONObject
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class WebFontsStandIn(files: List<File>) {
    private val fonts = files.map { FontFile.read(it) }
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)

    /** The status it answers with; anything but 200 sends no list. */
    @Volatile
    var status = 200

    /** How many lists it was asked for. */
    @Volatile
    var requests = 0

    val port: Int get() = server.address.port

    fun start(): WebFontsStandIn {
        server.createContext("/webfonts/v1/webfonts") { exchange ->
            requests++
            val body = if (status == 200) list().toByteArray() else ByteArray(0)
            exchange.responseHeaders.add("Content-Type", "application/json")
            exchange.sendResponseHeaders(status, if (body.isEmpty()) -1 else body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        server.start()
        return this
    }

    fun stop() = server.stop(0)

    private fun list(): String {
        val items = JSONArray()
        for ((family, files) in fonts.groupBy { it.family }) {
            // Unlike the real service, which reports each family's catalog category (display and
            // handwriting too), subsets, version and file URLs, this guesses the category from the
            // name, always gives latin and v1, and lists no files.
            items.put(JSONObject()
                .put("family", family)
                .put("category", if (family.contains("Mono")) "monospace" else if (family.contains("Serif")) "serif" else "sans-serif")
                .put("variants", JSONArray(files.sortedBy { it.weight * 2 + (if (it.italic) 1 else 0) }.map { it.variant }))
                .put("subsets", JSONArray(listOf("latin")))
                .put("version", "v1")
                .put("lastModified", SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date(files.maxOf { it.file.lastModified() }))))
        }
        return JSONObject().put("kind", "webfonts#webfontList").put("items", items).toString()
    }
}
