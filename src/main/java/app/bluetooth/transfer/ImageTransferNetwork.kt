/*
 * Sends an image to a device over TCP using framed request and response packets, and reports the
 * outcome as a result and error pair. sendImage connects with retries, drains stale input, and
 * announces the image with a PicReadStart packet. It then waits for PicReadAccept and answers each
 * PicReadReq with the next chunk until PicReadEnd arrives or a timeout passes. readResponse builds
 * incoming frames in the shared readBuffer, keeping any bytes past a finished frame for the next
 * call. The state, errorStatus and readBuffer fields are reset at the start of each send, so
 * concurrent sends on one instance would share them.
 */
package app.bluetooth.transfer

import java.io.ByteArrayOutputStream
import java.io.DataOutputStream
import java.io.InputStream
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Socket
import java.nio.ByteBuffer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext

/**
 * One instance targets one fixed address and port, and each sendImage call opens and closes its
 * own socket.
 */
class ImageTransferNetwork(
    private val address: InetAddress,
    private val port: Int)
{
    /**
     * Bytes received but not yet returned as a frame; readResponse appends to it and removes only
     * the bytes of a complete frame, so a partial or following frame survives between calls.
     */
    private val readBuffer = mutableListOf<Byte>()

    /**
     * Outcome of the current send; it stays Error unless a step below moves it, for example when
     * the connect loop stops because of cancellation.
     */
    private var state: TransferResult = TransferResult.Error
    /**
     * Detail for a failed or refused transfer; it stays Etc unless a received payload matches a
     * TransferError code.
     */
    private var errorStatus: TransferError = TransferError.Etc

    /**
     * Copies only what available() reports at each pass and stops as soon as nothing is buffered,
     * so it never waits for late data.
     */
    private fun readAll(stream: InputStream): ByteArray
    {
        val buf = ByteArrayOutputStream()

        val data = ByteArray(1024)
        do
        {
            if(stream.available() <= 0)
            {
                break
            }

            val readSize = stream.read(data)
            buf.write(data, 0, readSize)
        }
        while(true)

        return buf.toByteArray()
    }

    /**
     * Polls without sleeping until readBuffer holds a whole frame of 8 header bytes plus the
     * declared length, or until timeout milliseconds pass; on timeout it returns an empty array.
     */
    private fun readResponse(stream: InputStream, timeout: Int = 1000): ByteArray
    {
        val buf = ByteArrayOutputStream()

        val data = ByteArray(1024)
        var retVal = byteArrayOf()

        val startTime = System.currentTimeMillis()

        do
        {
            if(stream.available() > 0)
            {
                val readSize = stream.read(data)
                buf.write(data, 0, readSize)

                // Received bytes go into the shared buffer first, because one read may hold part
                // of a frame or more than one frame.
                readBuffer.addAll(buf.toByteArray().toList())
                buf.reset()
            }

            if(readBuffer.size >= 8)
            {
                //2～5バイト目がデータ部の長さ（ヘッダは8バイト）
                val byteBuffer = ByteBuffer.wrap(readBuffer.subList(2, 6).toByteArray())
                // ByteBuffer reads big-endian by default; header bytes 00 00 00 02 at offsets 2 to
                // 5 give contentLen 2, so a complete frame needs 10 buffered bytes.
                val contentLen = byteBuffer.int

                if(readBuffer.size >= (contentLen + 8))
                {
                    val list = readBuffer.subList(0, contentLen + 8)
                    retVal = list.toByteArray()
                    // Clearing the subList view removes exactly those frame bytes from readBuffer;
                    // any bytes after them stay for the next call.
                    list.clear()
                    break
                }
            }

            if((System.currentTimeMillis() - startTime) > timeout)
            {
                break
            }
        }
        while(true)

        return retVal
    }

    /**
     * The connect attempt is bounded by the timeout parameter, 1000 ms by default, not by
     * sendImage's connectTimeout.
     */
    private fun connectSocket(address: InetAddress, port: Int, timeout: Int = 1000): Socket
    {
        val socket = Socket()
        socket.connect(InetSocketAddress(address, port), timeout)
        return socket
    }

    /**
     * connectTimeout bounds the whole retry loop, mainTimeoutForAnswer bounds the wait for
     * PicReadAccept, and restTimeout bounds each gap between chunk requests, all in milliseconds.
     */
    suspend fun sendImage(
        imgData: ByteArray,
        connectTimeout: Int,
        mainTimeoutForAnswer: Int,
        restTimeout: Int
    ): Pair<TransferResult, TransferError>
    {
        // Fields persist between calls, so each send starts from Error and Etc, with no bytes left
        // from an earlier connection.
        state = TransferResult.Error
        errorStatus = TransferError.Etc
        readBuffer.clear()

        // An empty image is rejected before any socket is opened.
        if(imgData.isEmpty())
        {
            throw IllegalArgumentException("画像データがEmpty (${imgData.size})")
        }

        // Blocking socket calls run on the IO dispatcher, and each loop below also stops when the
        // coroutine is cancelled.
        withContext(Dispatchers.IO)
        {
            val imgDataLen = imgData.size

            // A mutable copy lets each served chunk be removed from the front, so the next request
            // always starts at the first unsent byte.
            val imgDataList = imgData.toMutableList()

            var tcpSocket: Socket? = null
            var startTime = System.currentTimeMillis()
            while(isActive)
            {
                /*====================================================
                    Socket(ソケット)
                      |
                    ソケットの受送信
                   ====================================================*/
                try {
                    tcpSocket = connectSocket(address, port)
                    break
                }
                catch(e: Exception) {
                    //接続できるまでリトライ
                }
                // The deadline is checked only after a failed attempt; with connectTimeout 3000
                // and attempts that each fail after about 1000 ms, about four attempts run before
                // NoResponse1 is set.
                if((System.currentTimeMillis() - startTime) > connectTimeout)
                {
                    state = TransferResult.NoResponse1
                    break
                }
            }

            // With no socket, the send returns the state left by the loop: NoResponse1 after the
            // deadline, or Error after cancellation.
            val socket = tcpSocket ?: return@withContext
            try
            {
                socket.use {
                    // soTimeout limits any blocking read; the loops below also keep their own
                    // deadlines, because readResponse only reads when data is available.
                    socket.soTimeout = mainTimeoutForAnswer

                    /*====================================================
                        InputStream(インプットストリーム)
                       ====================================================*/
                    socket.getInputStream().use { inputStream ->

                        /*====================================================
                            OutputStream(アウトプットストリーム)
                           ====================================================*/
                        socket.getOutputStream().use { outputStream ->

                            /*====================================================
                                DataOutputStream(データアウトプットストリーム)
                               ====================================================*/
                            DataOutputStream(outputStream).use { stream ->

                                try
                                {
                                    //ゴミを掃除
                                    readAll(inputStream)
                                }
                                catch(ex: Exception)
                                {

                                }

                                //★★★★★転送開始
                                val sendPacket = Packet(1).apply {
                                    // The announcement carries the total image length, so the
                                    // device knows how much data to request.
                                    setType(Packet.Type.PicReadStart, imgDataLen)
                                }
                                stream.write(sendPacket.toBytes())

                                /*====================================================
                                    ソケットの受信
                                   ====================================================*/
                                //タイムアウトは自分で時間をはかる。
                                startTime = System.currentTimeMillis()
                                while(isActive)
                                {
                                    // Each call may wait up to its own 1000 ms default, so the
                                    // actual wait can exceed mainTimeoutForAnswer by up to about a
                                    // second.
                                    val recv = readResponse(inputStream)
                                    if(recv.isNotEmpty())
                                    {
                                        val receivePacket = Packet(1).apply {
                                            parse(recv)
                                        }

                                        // Any other frame type ends the wait with state still
                                        // Error.
                                        if(receivePacket.getType() == Packet.Type.PicReadAccept)
                                        {
                                            if(receivePacket.payload.contentEquals(Packet.ZERO_LENGTH))
                                            {
                                                state = TransferResult.Ok
                                            }
                                            else
                                            {
                                                errorStatus = TransferError.Etc
                                                // If no code matches, state stays Error with
                                                // errorStatus Etc; a matching code gives state
                                                // Transfer with that error, which still skips the
                                                // chunk phase because state is not Ok.
                                                val res = TransferError.values().firstOrNull {
                                                    it.code != null && (receivePacket.payload.contentEquals(it.code))
                                                }
                                                if(res != null)
                                                {
                                                    state = TransferResult.Transfer
                                                    errorStatus = res
                                                }
                                            }
                                        }
                                        break
                                    }

                                    if((System.currentTimeMillis() - startTime) > mainTimeoutForAnswer)
                                    {
                                        state = TransferResult.NoResponse1
                                        break
                                    }
                                }

                                if(state == TransferResult.Ok)
                                {
                                    // From here, a timeout or an unexpected frame leaves Transfer
                                    // as the result rather than Error.
                                    state = TransferResult.Transfer

                                    //タイムアウトは自分で時間をはかる。
                                    startTime = System.currentTimeMillis()
                                    while(isActive)
                                    {
                                        val recv = readResponse(inputStream)
                                        if(recv.isNotEmpty())
                                        {
                                            val receivePacket = Packet(1).apply {
                                                parse(recv)
                                            }
                                            if (receivePacket.getType() == Packet.Type.PicReadReq)
                                            {
                                                // The first two payload bytes are the requested
                                                // size, read big-endian and unsigned.
                                                val readSize = ByteBuffer.wrap(receivePacket.payload).getShort().toInt() and 0xFFFF
                                                // A request above 8192 bytes gets a negative answer
                                                // and consumes no image data.
                                                if (readSize > 8192)
                                                {
                                                    val errorPacket = Packet(1).apply {
                                                        setPicReadAnswer(false, 0, null)
                                                    }
                                                    stream.write(errorPacket.toBytes())
                                                }
                                                else if(imgDataList.isNotEmpty())
                                                {
                                                    // For a 20000-byte image and repeated requests of
                                                    // 8192, the answers carry 8192, 8192 and 3616 bytes,
                                                    // and later requests get the empty answer below.
                                                    val imgSubList = imgDataList.subList(0, minOf(readSize, imgDataList.size))
                                                    val dataPacket = Packet(1)
                                                    dataPacket.setPicReadAnswer(true, imgSubList.size, imgSubList.toByteArray())
                                                    stream.write(dataPacket.toBytes())
                                                    // Clearing the view removes the sent bytes from
                                                    // imgDataList.
                                                    imgSubList.clear()
                                                }
                                                else
                                                {
                                                    //残りデータなし
                                                    val dataPacket = Packet(1)
                                                    dataPacket.setPicReadAnswer(true, 0, null)
                                                    stream.write(dataPacket.toBytes())
                                                }
                                                // The timer restarts after every answered request,
                                                // so restTimeout limits the idle gap and not the
                                                // whole transfer.
                                                startTime = System.currentTimeMillis()
                                            }
                                            else if (receivePacket.getType() == Packet.Type.PicReadEnd)
                                            {
                                                if(receivePacket.payload.contentEquals(Packet.ZERO_LENGTH))
                                                {
                                                    // Only an empty PicReadEnd payload gives Complete;
                                                    // otherwise state stays Transfer and errorStatus
                                                    // reports the device's code, or Etc.
                                                    state = TransferResult.Complete
                                                }
                                                else
                                                {
                                                    errorStatus = TransferError.Etc
                                                    for(res in TransferError.values())
                                                    {
                                                        if(res.code != null && receivePacket.payload.contentEquals(res.code))
                                                        {
                                                            errorStatus = res
                                                        }
                                                    }
                                                }
                                                break
                                            }
                                            else
                                            {
                                                //想定外のデータを受信
                                                errorStatus = TransferError.Etc
                                                break
                                            }
                                        }

                                        // On NoResponse2, errorStatus keeps its value, normally
                                        // Etc.
                                        if((System.currentTimeMillis() - startTime) > restTimeout)
                                        {
                                            state = TransferResult.NoResponse2
                                            break
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            catch(e: Exception)
            {
                //結果はそれまでの状態のまま
            }
            finally
            {
                //ソケットの切断
                socket.use {
                    // The socket may already be closed by the inner use block, so close is called
                    // only when it is still open.
                    if (socket.isClosed == false)
                    {
                        socket.close()
                    }
                }
            }
        }

        // The pair is read after withContext returns, so it reflects every change made on the IO
        // dispatcher, including when an exception ended the transfer early.
        return Pair(state, errorStatus)
    }

}
