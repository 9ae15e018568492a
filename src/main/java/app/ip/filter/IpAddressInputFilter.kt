/*
 * An Android input filter that builds the text an edit would produce and rejects the edit by
 * returning an empty string unless the result is a partial dotted IPv4 address whose parts are
 * each at most 255.
 */
package app.ip.filter

import android.text.InputFilter
import android.text.Spanned
import java.util.regex.Pattern

/**
 * IPアドレス入力用フィルター
 */
class IpAddressInputFilter : InputFilter {
    /**
     * IPアドレスの文字列を入力する際のフィルター処理
     * IPアドレスの文字列として相応しくないフォーマットであれば、空文字列を返す
     */
    override fun filter(
        source: CharSequence,
        start: Int,
        end: Int,
        dest: Spanned,
        dstart: Int,
        dend: Int
    ): CharSequence? {
        // An empty replacement, such as a deletion, is always accepted.
        if (end > start) {
            // 現在の編集文字列を取得
            val beforeText = dest.toString()
            var afterText = "${beforeText.substring(0, dstart)}"
            afterText = "${afterText}${source.subSequence(start, end)}"
            afterText = "${afterText}${beforeText.substring(dend)}"
            // 編集後文字列がIPアドレスらしいかチェック
            val pattern = Pattern.compile(
                "^\\d{1,3}(\\.(\\d{1,3}(\\.(\\d{1,3}(\\.(\\d{1,3})?)?)?)?)?)?"
            )
            val matcher = pattern.matcher(afterText)
            if (!matcher.matches()) return ""
            // 編集後文字列をピリオド区切りして各パートをチェック
            val parts = afterText.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            for (part in parts) {
                // The pattern allows only one to three digits per part, so toInt cannot fail here;
                // for example, "192.168.300" is rejected at 300.
                val v = part.toInt()
                if (v < 0 || v > 255) return ""
            }
        }
        return null // no Filter
    }
}
