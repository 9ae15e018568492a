package jp.co.brisarix.st4001a

import app.bluetooth.transfer.Frame
import app.bluetooth.transfer.Packet
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test

class FramingTest {
    private fun bytes(vararg values: Int) = ByteArray(values.size) { values[it].toByte() }

    /** A frame as the device sends it to the app: to EF, from EE. */
    private fun fromDevice(vararg body: Int, to: Int = 0xEF, command: Int = 2) =
        bytes(0xFE, 0xFE, to, 0xEE, 0xE9, 0, 0, command, *body, 0xFD)

    @Test
    fun frameEscapesFaToFfOnTheWayOutAndBack() {
        val frame = Frame().apply { command = Frame.Command.PicReadAns; data = bytes(0xF9, 0xFA, 0xFD, 0xFF, 0x10) }
        val out = frame.toBytes()
        assertArrayEquals(bytes(0xFE, 0xFE, 0xEE, 0xEF, 0xE9, 0, 0, 3, 0xF9, 0xFF, 0x0A, 0xFF, 0x0D, 0xFF, 0x0F, 0x10, 0xFD), out)
        val back = Frame().parse(fromDevice(0xF9, 0xFF, 0x0A, 0xFF, 0x0D, 0xFF, 0x0F, 0x10))
        assertEquals(Frame.Status.Success, back.status)
        assertEquals(Frame.AddressType.ToMe, back.addressType)
        assertEquals(Frame.Command.PicReadReq, back.command)
        assertArrayEquals(bytes(0xF9, 0xFA, 0xFD, 0xFF, 0x10), back.data)
        val addressed = Frame(bytes(0x10), bytes(0x11), bytes(0xE8), 0).apply { command = Frame.Command.PicReadEnd }
        assertArrayEquals(bytes(0xFE, 0xFE, 0x10, 0x11, 0xE8, 0, 0, 4, 0xFD), addressed.toBytes())
    }

    @Test
    fun frameParseRejectsWhatIsNotAWholeFrameForThisApp() {
        val badHeader = fromDevice(1).also { it[1] = 0 }
        assertEquals(Frame.Status.Error, Frame().parse(badHeader).status)
        val badEnd = fromDevice(1).also { it[it.size - 1] = 0 }
        assertEquals(Frame.Status.Error, Frame().parse(badEnd).status)
        val other = Frame().parse(fromDevice(1, to = 0x10))
        assertEquals(Frame.AddressType.Different, other.addressType)
        assertEquals(Frame.Status.Error, other.status)
        val broadcast = Frame().parse(fromDevice(1, to = 0))
        assertEquals(Frame.AddressType.Broadcast, broadcast.addressType)
        assertEquals(Frame.Status.Success, broadcast.status)
        assertEquals(Frame.Status.UndefinedCommand, Frame().parse(fromDevice(1, command = 9)).status)
        assertEquals(Frame.Status.Error, Frame().parse(bytes(0xFE, 0xFE, 0xEF, 0xEE, 0xE9, 0, 0, 0xFD)).status)
    }

    @Test
    fun packetHeaderAndPayloadBothWays() {
        val start = Packet(1).setType(Packet.Type.PicReadStart, 70000).toBytes()
        assertArrayEquals(bytes(1, 0, 0, 0, 0, 4, 0, 0, 0, 1, 0x11, 0x70), start)
        val parsed = Packet(1).parse(bytes(1, 2, 0, 0, 0, 2, 0, 0, 0x20, 0x00))
        assertEquals(Packet.Type.PicReadReq, parsed.type)
        assertArrayEquals(bytes(0x20, 0), parsed.payload)
        assertArrayEquals(bytes(1, 3, 0, 0, 0, 5, 0, 0, 1, 0, 2, 7, 8), Packet(1).setPicReadAnswer(true, 2, bytes(7, 8)).toBytes())
        assertArrayEquals(bytes(0, 0, 0), Packet(1).setPicReadAnswer(false, 0, null).payload)
        assertArrayEquals(bytes(1, 0, 2), Frame().setPicReadAnswer(true, 2, null).data)
    }
}
