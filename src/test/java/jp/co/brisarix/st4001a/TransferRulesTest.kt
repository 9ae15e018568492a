package jp.co.brisarix.st4001a

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.content.Context
import app.bluetooth.BluetoothConnector
import app.bluetooth.SppConstants
import app.bluetooth.transfer.ImageTransferBluetooth
import app.bluetooth.transfer.ImageTransferNetwork
import app.bluetooth.transfer.TransferError
import app.bluetooth.transfer.TransferResult
import device.DeviceStandIn
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.ServerSocket
import kotlin.concurrent.thread
import kotlin.random.Random

/** The transfer rules of both links, against the device stand-in, with short timeouts. */
@RunWith(RobolectricTestRunner::class)
class TransferRulesTest {
    /**
     * Seeded, so every run sends the same 20000 bytes.
     */
    private val picture = Random(1).nextBytes(20000)
    private var server: ServerSocket? = null
    private val network = ImageTransferNetwork(InetAddress.getLoopbackAddress(), 60000)
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Lazy, so the adapter and the device come from the running test's application.
     */
    private val adapter: BluetoothAdapter by lazy { (app.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter }
    private val bonded: BluetoothDevice by lazy { adapter.getRemoteDevice("00:11:22:33:44:55") }

    @After
    fun close() {
        server?.close()
    }

    private fun tcp(device: DeviceStandIn): Pair<TransferResult, TransferError> {
        server = device.listen(60000)
        return runBlocking { network.sendImage(picture, 1000, 1000, 1000) }
    }

    private fun spp(device: DeviceStandIn): Pair<TransferResult, TransferError> {
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT)
        val socket = bonded.createRfcommSocketToServiceRecord(SppConstants.SPP_UUID)
        device.serveSpp(shadowOf(socket).outputStreamSink, shadowOf(socket).inputStreamFeeder)
        return send(setOf(bonded))
    }

    /** Sends the picture to [bonded] over Bluetooth; a transfer with no result in 8 s fails the test. */
    private fun send(bondedDevices: Set<BluetoothDevice>): Pair<TransferResult, TransferError> {
        shadowOf(adapter).setBondedDevices(bondedDevices)
        val connector = BluetoothConnector().also { it.adapter = adapter }
        return runBlocking { withTimeout(8000) { ImageTransferBluetooth(connector, bonded.address).transferImage(picture, 5000, 2000, 2000) } }
    }

    @Test
    fun tcpSendsEveryPieceAndAnswersEmptyAfterTheLastByte() {
        val device = DeviceStandIn(askAfterLast = true)
        assertEquals(Pair(TransferResult.Complete, TransferError.Etc), tcp(device))
        assertArrayEquals(picture, device.received.toByteArray())
        // The 20000 bytes go out as 8192 + 8192 + 3616. With askAfterLast the device asks once
        // more and gets an answer with no bytes.
        assertEquals(listOf(1 to 8192, 1 to 8192, 1 to 3616, 1 to 0), device.answered)
    }

    @Test
    fun tcpRefusesARequestAboveTheLimitAndKeepsTheEndCode() {
        // A request for 8193 bytes, one more than the 8192-byte pieces served above, is answered
        // once with (0, 0) and no data. The device's error end code then makes the result Transfer
        // with Cancel.
        val device = DeviceStandIn(piece = 8193, endCode = byteArrayOf(0, 0, 0, 1))
        assertEquals(Pair(TransferResult.Transfer, TransferError.Cancel), tcp(device))
        assertEquals(listOf(0 to 0), device.answered)
    }

    @Test
    fun tcpUnexpectedPacketOrSilenceEndTheTransfer() {
        assertEquals(Pair(TransferResult.Transfer, TransferError.Etc), tcp(DeviceStandIn(unexpected = true)))
        server?.close()
        assertEquals(TransferResult.NoResponse1, tcp(DeviceStandIn(answers = false)).first)
    }

    @Test
    fun tcpStartsAfreshAfterASendThatEndedMidPacket() {
        // A hand-made server with reuseAddress, so that the port can be bound again at once. It
        // reads the 12-byte opening, answers with one four-byte packet and then reads until the
        // client closes, so the send breaks off partway.
        server = ServerSocket().apply { reuseAddress = true; bind(InetSocketAddress(InetAddress.getLoopbackAddress(), 60000), 1) }
        thread(isDaemon = true) {
            server!!.accept().use {
                it.getInputStream().readNBytes(12)
                it.getOutputStream().write(byteArrayOf(1, 1, 0, 0))
                it.getInputStream().readBytes()
            }
        }
        assertEquals(TransferResult.NoResponse1, runBlocking { network.sendImage(picture, 1000, 1000, 1000) }.first)
        server?.close()
        assertEquals(TransferResult.Complete, tcp(DeviceStandIn()).first)
    }

    @Test
    fun sppSkipsBytesBeforeEachFrameAndCompletes() {
        // Noise bytes come before each frame and must be skipped, and the whole picture still
        // arrives intact.
        val device = DeviceStandIn(noise = byteArrayOf(1, 0xFE.toByte(), 2))
        assertEquals(TransferResult.Complete, spp(device).first)
        assertArrayEquals(picture, device.received.toByteArray())
    }

    @Test
    fun sppEndWithAnErrorCodeKeepsIt() {
        assertEquals(Pair(TransferResult.Transfer, TransferError.Cancel), spp(DeviceStandIn(endCode = byteArrayOf(0, 0, 0, 1))))
    }

    @Test
    fun sppSilenceAfterTheStartIsNoResponse() {
        // On this link, silence after the start counts as NoResponse2, and so does silence after
        // the accept in the next test.
        assertEquals(TransferResult.NoResponse2, spp(DeviceStandIn(answers = false)).first)
    }

    @Test
    fun sppSilenceAfterTheAcceptIsNoResponse() {
        assertEquals(TransferResult.NoResponse2, spp(DeviceStandIn(asks = false)).first)
    }

    @Test
    fun sppSocketThatCannotBeMadeIsNoResponse() {
        // Without the connect permission the system makes no socket.
        shadowOf(bonded).setShouldThrowSecurityExceptions(true)
        assertEquals(TransferResult.NoResponse2, send(setOf(bonded)).first)
    }

    @Test
    fun sppBondedListThatCannotBeReadEndsTheTransfer() {
        // As the system's list does without the connect permission.
        val refused = object : AbstractSet<BluetoothDevice>() {
            override val size get() = 1
            override fun iterator(): Iterator<BluetoothDevice> = throw SecurityException("Bluetooth connect permission required.")
        }
        // A bonded list that cannot be read ends as Error with Etc, while a socket that cannot be
        // made gives NoResponse2.
        assertEquals(Pair(TransferResult.Error, TransferError.Etc), send(refused))
    }
}
