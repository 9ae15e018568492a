/*
 * Handles dotted IPv4 strings: isValidIpv4Address checks for four numeric parts, each from 0 to
 * 255, and toInetAddress repeats that check before packing the parts into four bytes for
 * Inet4Address. Failures give false or null rather than exceptions.
 */
package app.image.util

import java.net.Inet4Address
import java.net.InetAddress

/**
 * IPv4アドレスの文字列が有効かどうかを判定する
 *
 * @return 判定結果
 */
fun String.isValidIpv4Address(): Boolean {
    try {
        if (this.isNotEmpty()) {
            // dropLastWhile removes trailing empty parts, so "1.2.3.4." still splits into four
            // parts; the endsWith check below then rejects it.
            val parts = this.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }
            if (parts.size != 4)
                return false
            for (part in parts) {
                // Empty or non-numeric parts, as in "1..2.3", throw NumberFormatException, which
                // is caught below and returns false.
                val i = part.toInt()
                if (i < 0 || i > 255) {
                    return false
                }
            }
            return !this.endsWith(".")
        } else {
            return false
        }
    } catch (e: NumberFormatException) {
        checkLogMessage(e.message)
        return false
    }
}


/**
 * IPv4アドレスをInetAddressに変換する
 *
 * @return 変換したInetAddress
 */
@OptIn(ExperimentalUnsignedTypes::class)
fun String?.toInetAddress(): InetAddress? {
    try {
        this?.let { ipAddress ->
            if (ipAddress.isValidIpv4Address()) {
                val addr = ByteArray(4)
                addr[0] = 0
                addr[1] = 0
                addr[2] = 0
                addr[3] = 0
                val bytes = ipAddress.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }
                if (bytes.size == 4) {
                    for (i in 0..3) {
                        // Values above 127 wrap to negative bytes, for example 200 becomes -56;
                        // getByAddress reads the bits, so the address is unchanged.
                        addr[i] = bytes[i].toInt().toByte()
                    }
                    checkLogMessage("文字列からIPアドレスのバイト列に変換 : $ipAddress -> ${addr.asUByteArray().joinToString(" ") { it.toString(16).padStart(2, '0') }}")
                    return Inet4Address.getByAddress(addr)
                }
            }
        }
    } catch (e: Exception) {
        checkLogMessage(e.message)
    }
    return null
}

/**
 * ログメッセージのチェック(nullの場合は発生させた例外を捕捉して破棄する)
 */
private fun checkLogMessage(message: String?) {
    try {
        requireNotNull(message) { "MessageがNULL" }
    } catch (e: Exception) {
        e.message
    }
}
