/*
 * Stand-in for the device that receives the picture (the device itself is not rebuilt here). It
 * speaks the device's side of the transfer from the bytes, with its own few lines of encoding, so
 * that it checks the app's framing: over TCP, packets of an 8-byte header (id, type, big-endian
 * length, two zero bytes) and a payload; over Bluetooth SPP, escaped frames FE FE ... FD. It takes
 * the start with the size, accepts it (or refuses with the cancel code), asks for the picture in
 * pieces, collects them and ends (or, without [asks], falls silent after accepting). What it
 * received is kept in [received].
 */
package device

import java.io.ByteArrayOutputStream
import java.io.DataInputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.nio.ByteBuffer
import kotlin.concurrent.thread

class DeviceStandIn(
    private val refuse: Boolean = false,
    private val answers: Boolean = true,
    private val piece: Int = 8192,
    private val endCode: ByteArray = ByteArray(4),
    private val askAfterLast: Boolean = false,
    private val unexpected: Boolean = false,
    private val noise: ByteArray = ByteArray(0),
    private val asks: Boolean = true
) {
    /** The picture bytes received so far. */
    val received = ByteArrayOutputStream()

    /** Each answer of the app: its complete flag and its length. */
    val answered = mutableListOf<Pair<Int, Int>>()

    /** Serves one transfer on [port] of this machine's loopback address, on its own thread. */
    fun listen(port: Int): ServerSocket {
        val server = ServerSocket()
        server.reuseAddress = true
        server.bind(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 1)
        thread(isDaemon = true) {
            try {
                server.accept().use { serve(TcpLink(it.getInputStream(), it.getOutputStream())) }
            } catch (e: IOException) {
            } finally {
                server.close()
            }
        }
        return server
    }

    /** Serves one transfer over the far end of an SPP socket, on its own thread. */
    fun serveSpp(fromApp: InputStream, toApp: OutputStream): Thread =
        thread(isDaemon = true) { serve(SppLink(fromApp, toApp, noise)) }

    private fun serve(link: Link) {
        try {
            val (command, data) = link.read()
            check(command == START && data.size == 4) { "no start" }
            val size = ByteBuffer.wrap(data).int
            if (answers) {
                link.write(ACCEPT, if (refuse) byteArrayOf(0, 0, 0, 1) else ByteArray(4))
                if (unexpected) link.write(ACCEPT, ByteArray(4))
                while (!refuse && !unexpected && asks) {
                    if (received.size() >= size && !(askAfterLast && answered.last().second > 0)) break
                    link.write(REQUEST, ByteBuffer.allocate(2).putShort(piece.toShort()).array())
                    val (answer, block) = link.read()
                    check(answer == ANSWER) { "no answer" }
                    val length = (block[1].toInt() and 255) shl 8 or (block[2].toInt() and 255)
                    answered.add(Pair(block[0].toInt(), length))
                    received.write(block, 3, length)
                    if (block[0].toInt() == 0 || length == 0) break
                }
                if (!refuse && !unexpected && asks) link.write(END, endCode)
            }
            link.drain()
        } catch (e: IOException) {
        }
    }

    private interface Link {
        fun read(): Pair<Int, ByteArray>
        fun write(command: Int, data: ByteArray)
        fun drain()
    }

    /** TCP packets: id, type, length (4 bytes, big-endian), 0, 0, payload. */
    private class TcpLink(input: InputStream, private val output: OutputStream) : Link {
        private val input = DataInputStream(input)

        override fun read(): Pair<Int, ByteArray> {
            val header = ByteArray(8).also { input.readFully(it) }
            val data = ByteArray(ByteBuffer.wrap(header, 2, 4).int).also { input.readFully(it) }
            return Pair(header[1].toInt(), data)
        }

        override fun write(command: Int, data: ByteArray) {
            output.write(ByteBuffer.allocate(8 + data.size).put(1).put(command.toByte()).putInt(data.size).putShort(0).put(data).array())
            output.flush()
        }

        override fun drain() {
            while (input.read() >= 0) {
            }
        }
    }

    /** SPP frames: FE FE, to, from, E9, 00, 00, command, data with FA..FF escaped as FF 0x, FD. */
    private class SppLink(private val input: InputStream, private val output: OutputStream, private val noise: ByteArray) : Link {
        override fun read(): Pair<Int, ByteArray> {
            var previous = 0
            while (true) {
                val b = input.read()
                if (b < 0) throw IOException("closed")
                if (previous == 0xFE && b == 0xFE) break
                previous = b
            }
            val body = ByteArrayOutputStream()
            var escaped = false
            while (true) {
                val b = input.read()
                if (b < 0) throw IOException("closed")
                if (b == 0xFD) break
                if (escaped) body.write(b or 0xF0) else if (b == 0xFF) { escaped = true; continue } else body.write(b)
                escaped = false
            }
            val frame = body.toByteArray()
            check(frame[0] == DEVICE && frame[1] == APP && frame[2] == 0xE9.toByte()) { "not for the device" }
            return Pair(frame[5].toInt(), frame.copyOfRange(6, frame.size))
        }

        override fun write(command: Int, data: ByteArray) {
            val frame = ByteArrayOutputStream()
            frame.write(noise)
            frame.write(byteArrayOf(0xFE.toByte(), 0xFE.toByte(), APP, DEVICE, 0xE9.toByte(), 0, 0, command.toByte()))
            for (b in data) {
                val v = b.toInt() and 255
                if (v >= 0xFA) frame.write(byteArrayOf(0xFF.toByte(), (v and 0x0F).toByte())) else frame.write(v)
            }
            frame.write(0xFD)
            output.write(frame.toByteArray())
            output.flush()
        }

        override fun drain() {
            while (input.read() >= 0) {
            }
        }
    }

    companion object {
        const val START = 0
        const val ACCEPT = 1
        const val REQUEST = 2
        const val ANSWER = 3
        const val END = 4
        private const val DEVICE = 0xEE.toByte()
        private const val APP = 0xEF.toByte()
    }
}
