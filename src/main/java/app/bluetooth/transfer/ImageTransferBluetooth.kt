/*
 * Sends an image to a bonded Bluetooth device by answering the peer's read requests over a framed
 * byte protocol. transferImage resets the shared state, arms a start watchdog and launches a
 * connect task whose callback resumes the caller with the result. subSendImage runs the exchange:
 * it announces the size, waits for the peer's accept, then hands out chunks on each request until
 * the peer ends, a round goes silent or the transfer is cancelled. getOneCommandData assembles
 * incoming bytes from receiveQueue into frames. transferState and errorKind hold the outcome,
 * written by the exchange and read by the watchdog, while the cancelled flag stops the polling
 * loops.
 */
package app.bluetooth.transfer

import app.bluetooth.BluetoothConnector
import app.bluetooth.SocketReader
import app.thread.ByteQueue
import app.thread.TaskRunner
import java.io.IOException
import java.nio.ByteBuffer
import kotlin.coroutines.resume
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.withTimeoutOrNull

class ImageTransferBluetooth(private val bluetooth : BluetoothConnector, private val macAddress: String?){
    /**
     * Start watchdog launched by transferImage; it is stopped by cancel() and when setup throws.
     */
    var sendJob : Job? = null
    private var connectThread : TaskRunner<BluetoothConnector.ConnectTask>? = null
    @JvmField var connection : TaskRunner<SocketReader>? = null
    @JvmField var cancelled = false
    @JvmField var receiveQueue : ByteQueue? = null // 受信したコマンドを入れる.
    /**
     * Kept across calls: bytes of a frame cut off by a timeout stay here for the next call, until
     * subSendImage clears it.
     */
    private val receiveBuffer = mutableListOf<Byte>() // 受信したコマンドを入れる. バッファ.

    /**
     * Reset to Error/Etc by every transferImage call. The watchdog reads Error as meaning the peer
     * never accepted, and subSendImage returns both values as its result.
     */
    @JvmField var transferState = TransferResult.Error
    @JvmField var errorKind = TransferError.Etc

    /**
     * Sets cancelled so the polling loops exit and stops the watchdog. Each runner still running
     * gets its callback invoked with its task before its executor is shut down, then the receive
     * queue's executor is shut down. Each step is skipped when its object is null, so this may be
     * called before anything was started.
     */
    fun cancel(){
        cancelled = true
        sendJob?.cancel()
        connection?.let {
            if(!it.isStopped()) {
                it.callback?.invoke(it.task)
                it.executor?.shutdownNow()
            }
        }
        connectThread?.let {
            if(!it.isStopped()) {
                it.callback?.invoke(it.task)
                it.executor?.shutdownNow()
            }
        }
        receiveQueue?.executor?.shutdownNow()
    }

    /**
     * Moves one byte per pass from receiveQueue into receiveBuffer. A buffer not starting with
     * Frame.HEADER loses its first byte, and a buffer starting with it is returned whole once its
     * last byte equals Frame.POSTAMBLE. Returns an empty array on timeout, on cancel or when
     * receiveQueue is null. Example: [x, h0, h1] drops x, leaving [h0, h1] to wait for more bytes.
     */
    private suspend fun getOneCommandData(timeout :Long = 1000):ByteArray{
        var rcv =  byteArrayOf()
        receiveQueue?.let {receiveQueue ->
            withTimeoutOrNull(timeout) {

                while (!cancelled && isActive) {
                    if(!receiveQueue.isEmpty()) {
                        val one = receiveQueue.poll()
                        receiveBuffer.add(one)
                    }

                    // The header is checked only once at least three bytes are held; a shorter
                    // buffer keeps waiting.
                    if(receiveBuffer.size > 2) {
                        val start = receiveBuffer.subList(0, 2).toByteArray()
                        if (!start.contentEquals(Frame.HEADER)) {
                            // パケットのスタートじゃない.
                            // 次行ってみる.
                            receiveBuffer.removeAt(0)
                            continue
                        }
                    }else{
                        continue
                    }

                    // Only the last byte is compared, and this runs after every added byte. The
                    // buffer is therefore taken as soon as a postamble byte arrives after the
                    // header.
                    val end = byteArrayOf(receiveBuffer.last())
                    if (!end.contentEquals(Frame.POSTAMBLE)) {
                        // パケットのエンドじゃない.
                        // 次行ってみる.
                        continue
                    }

                    rcv = receiveBuffer.toByteArray()
                    receiveBuffer.clear()
                    break
                }
            }
        }
        return rcv
    }

    /**
     * Writes raw bytes to the connected reader's output stream. It does nothing without a
     * connection or task, and a failed write leaves no trace, so a lost link shows up only as
     * receive timeouts.
     */
    private fun send(data: ByteArray) {
        connection?.let {
            it.task?.let { reader ->
                try {
                    reader.output?.write(data)
                } catch (e: IOException) {
                    // 送信失敗は無視する
                }
            }
        }
    }

    /**
     * Suspends until the connect callback, the start watchdog or a setup exception resumes it with
     * (state, error). These may race, so resumeOnce locks on the continuation and drops every
     * resume after the first. If macAddress is null or no bonded device has that address, nothing
     * connects and only the watchdog resumes the caller, after startTimeout ms.
     */
    suspend fun transferImage(
        imageData: ByteArray,
        startTimeout: Int,
        timeout: Int,
        confirmImplementedTimeout: Int
    ) : Pair<TransferResult,TransferError> = suspendCancellableCoroutine {continuation ->

        cancelled = false
        transferState = TransferResult.Error
        errorKind = TransferError.Etc

        if (imageData.isEmpty()) {
            throw IllegalArgumentException("画像データがEmpty (${imageData.size})")
        }

        fun resumeOnce(result : Pair<TransferResult,TransferError>) = synchronized(continuation) {
            if(continuation.isCompleted) return@synchronized
            continuation.resume(result)
        }

        // 転送開始までのタイムアウト監視
        sendJob = GlobalScope.launch(Dispatchers.Default) {
            delay(startTimeout.toLong())
            // Fires only if nothing has moved transferState off Error within startTimeout ms. A
            // peer that accepted (Ok or Transfer) or went silent (NoResponse2) is left alone.
            if (!cancelled && transferState == TransferResult.Error) {
                this@ImageTransferBluetooth.cancel()
                resumeOnce(Pair(transferState,errorKind))
            }
        }

        try {
            receiveQueue = ByteQueue()
            macAddress?.let { address ->
                val device = bluetooth.adapter?.bondedDevices?.firstOrNull { device -> address == device.address }
                if (device != null) {
                    connectThread = TaskRunner(
                        bluetooth.ConnectTask(
                            device, true,
                            // The reader runs on its own thread; runBlocking holds the connect thread
                            // for the whole transfer.
                            OnSocketConnected("ConnectedThread", this, imageData, timeout, confirmImplementedTimeout) { result ->
                                @Suppress("UNCHECKED_CAST")
                                resumeOnce(result as Pair<TransferResult, TransferError>)
                            }, 0
                        ),
                        "ConnectThread",
                        0L,
                        SocketCloser.INSTANCE
                    )
                    // Starts the connect task; the caller stays suspended until one of the
                    // resumeOnce paths runs.
                    connectThread?.executeTask()
                }
            }
        } catch (e: Exception) {
            // A setup failure tears down whatever was started and resumes with the state as it
            // stands, normally the reset values.
            sendJob?.cancel()
            cancel()
            resumeOnce(Pair(transferState,errorKind))
        }

        // resume if canceled
        continuation.invokeOnCancellation {
            continuation.resume(Pair(TransferResult.Error, TransferError.Etc))
        }
    }


    /**
     * Sends PicReadStart with the image size and waits up to timeout ms for the peer's first valid
     * frame. After a clean PicReadAccept it serves read requests until the peer ends, goes quiet
     * for confirmImplementedTimeout ms, or the transfer is cancelled. imageData is consumed from
     * the front as chunks go out. Any other exception returns the state reached so far.
     */
    suspend fun subSendImage(
        imageData: MutableList<Byte>,
        timeout: Int,
        confirmImplementedTimeout: Int
    ) : Pair<TransferResult,TransferError>{

        // Handles one peer frame. Empty reads and frames that are not Success/ToMe return with no
        // effect, and the caller loops again.
        suspend fun sendLoop() {
            val sizeBytes = getOneCommandData(Long.MAX_VALUE)
            if(sizeBytes.isEmpty()){
                //  cancelled or disconnected
                return
            }
            val  frame = Frame().apply {
                parse(sizeBytes)
            }
            if (frame.status != Frame.Status.Success
                || frame.addressType != Frame.AddressType.ToMe
            ) {
                return
            }

            when (frame.command) {
                Frame.Command.PicReadReq -> {
                    val demand = frame.data.let {
                        val bb = ByteBuffer.wrap(frame.data)
                        bb.short.toInt() and 0xFFFF
                    }
                    // demand is read as an unsigned big-endian short from the first two data bytes.
                    // Any request above 8192 is refused.
                    if (demand > 8192) {
                        //  要請エラー
                        val frameC = Frame()
                        frameC.setPicReadAnswer(false, 0, null)
                        send(frameC.toBytes())
                        return
                    }
                    // Once every byte has been sent, further requests get a positive answer with
                    // zero length.
                    if (imageData.isEmpty()) {
                        val frameC = Frame()
                        frameC.setPicReadAnswer(true, 0, null)
                        send(frameC.toBytes())
                        return
                    }

                    // Sends min(demand, remaining). With 10000 bytes left and a demand of 4096,
                    // 4096 go out and clearing the subList view removes them, leaving 5904; with
                    // 300 left, all 300 go out.
                    val minimumLength = if (demand > imageData.size) {
                        imageData.size
                    } else {
                        demand
                    }
                    val sendData = imageData.subList(0, minimumLength)
                    val sendSize = sendData.size
                    val frameC = Frame()
                    frameC.setPicReadAnswer(true, sendSize, sendData.toByteArray())
                    send(frameC.toBytes())
                    // 送ったデータを消す
                    sendData.clear()
                }
                Frame.Command.PicReadEnd -> {
                    // An empty payload means the peer finished cleanly. Any other payload is
                    // matched against the TransferError codes: the last match wins, or Etc stays
                    // if none match. In both cases cancelled ends the caller's loop.
                    if (frame.data.contentEquals(Frame.ZERO_LENGTH)) {
                        transferState = TransferResult.Complete
                    } else {
                        errorKind = TransferError.Etc
                        TransferError.values().forEach {
                            if (it.code?.contentEquals(frame.data) == true) {
                                errorKind = it
                            }
                        }
                    }
                    cancelled = true
                }
                else -> {
                    // Any other command ends the transfer with Etc.
                    errorKind = TransferError.Etc
                    cancelled = true
                }
            }
        }

        val size = imageData.size
        try{
            // Drops bytes and partial frames left from earlier traffic so they are not read as the
            // accept.
            receiveQueue?.clear()
            receiveBuffer.clear()

            val frameC = Frame().also {
                it.command = Frame.Command.PicReadStart
                // ByteBuffer writes the size big-endian: 1000 bytes gives 00 00 03 E8.
                it.data = ByteBuffer.allocate(4).putInt(size).array()
            }
            send(frameC.toBytes())
            try {
                withTimeout(timeout.toLong()) {
                    while (!cancelled && isActive) {
                        // Polls in 1 s slices so cancelled is rechecked often; empty results retry
                        // until the outer timeout.
                        val sizeBytes = getOneCommandData(1000)
                        if(sizeBytes.isEmpty()){
                            //  time out
                            continue
                        }
                        val frame = Frame().apply {parse(sizeBytes)}
                        if (frame.status != Frame.Status.Success
                            || frame.addressType != Frame.AddressType.ToMe
                        ) {
                            continue
                        }

                        // The first valid frame ends the wait whatever its command, and only
                        // PicReadAccept changes state. Empty data gives Ok, and a payload matching
                        // a TransferError code gives Transfer with that error. An unknown payload
                        // leaves transferState unchanged.
                        if (frame.command == Frame.Command.PicReadAccept) {
                            if (frame.data.contentEquals(Frame.ZERO_LENGTH)) {
                                transferState = TransferResult.Ok
                            } else {
                                errorKind = TransferError.Etc
                                TransferError.values().firstOrNull {
                                    it.code?.contentEquals(frame.data) == true
                                }?.let {
                                    transferState = TransferResult.Transfer
                                    errorKind = it
                                }
                            }
                        }
                        return@withTimeout
                    }
                }
            } catch (e: TimeoutCancellationException) {
                // No valid frame arrived within timeout ms.
                transferState = TransferResult.NoResponse2
            }

            // Only a clean accept starts serving. The state stays Transfer until PicReadEnd sets
            // Complete or silence sets NoResponse2.
            if(transferState == TransferResult.Ok) {
                transferState = TransferResult.Transfer
                try {
                    while (!cancelled) {
                        // Each request/answer round must finish within confirmImplementedTimeout.
                        // sendLoop sets no limit of its own, so silence ends the transfer here.
                        withTimeout(confirmImplementedTimeout.toLong()) {
                            sendLoop()
                        }
                    }
                } catch (e : TimeoutCancellationException) {
                    transferState = TransferResult.NoResponse2
                    cancelled = true
                }
            }
        }catch (e: Exception){
            // 通信中の例外はその時点の状態を返す
        }

        // Returns the state as left by whichever path ended the exchange.
        return Pair(transferState,errorKind)
    }

}
