package jp.co.brisarix.st4001a

import android.Manifest
import android.bluetooth.BluetoothAdapter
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
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.net.InetAddress
import java.net.ServerSocket
import kotlin.random.Random

/** The transfer rules of both links, against the device stand-in, with short timeouts. */
@RunWith(RobolectricTestRunner::class)
class TransferRulesTest {
    private val picture = Random(1).nextBytes(20000)
    private var server: ServerSocket? = null

    @After
    fun close() {
        server?.close()
    }

    private fun tcp(device: DeviceStandIn): Pair<TransferResult, TransferError> {
        server = device.listen(60000)
        return runBlocking { ImageTransferNetwork(InetAddress.getLoopbackAddress(), 60000).sendImage(picture, 1000, 1000, 1000) }
    }

    private fun spp(device: DeviceStandIn): Pair<TransferResult, TransferError> {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT)
        val adapter: BluetoothAdapter = (app.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter
        val bonded = adapter.getRemoteDevice("00:11:22:33:44:55")
        shadowOf(adapter).setBondedDevices(setOf(bonded))
        val socket = bonded.createRfcommSocketToServiceRecord(SppConstants.SPP_UUID)
        device.serveSpp(shadowOf(socket).outputStreamSink, shadowOf(socket).inputStreamFeeder)
        val connector = BluetoothConnector().also { it.adapter = adapter }
        return runBlocking { ImageTransferBluetooth(connector, bonded.address).transferImage(picture, 5000, 2000, 2000) }
    }

    @Test
    fun tcpSendsEveryPieceAndAnswersEmptyAfterTheLastByte() {
        val device = DeviceStandIn(askAfterLast = true)
        assertEquals(Pair(TransferResult.Complete, TransferError.Etc), tcp(device))
        assertArrayEquals(picture, device.received.toByteArray())
        assertEquals(listOf(1 to 8192, 1 to 8192, 1 to 3616, 1 to 0), device.answered)
    }

    @Test
    fun tcpRefusesARequestAboveTheLimitAndKeepsTheEndCode() {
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
    fun sppSkipsBytesBeforeEachFrameAndCompletes() {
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
        assertEquals(TransferResult.NoResponse2, spp(DeviceStandIn(answers = false)).first)
    }
}
