/*
 * Defines each stored app setting as an enum entry carrying its preference key, value type and
 * default, and keeps them all in one private SharedPreferences file. Writes go through set, which
 * checks the value against valueType. Reads go through readValue, which picks the matching typed
 * getter, and getString, getInt and getBoolean narrow its result. The companion offers typed
 * getters for the drawing and transfer settings, turning stored integer codes into the nested
 * Alignment, ConnectionType and ImageSize enums with a fallback default. Every read and write
 * opens the preferences through the application instance, so MyApplication must be available
 * first.
 */
package app.image

import android.content.Context
import android.content.SharedPreferences
import android.util.Size
import jp.co.brisarix.st4001a.R
import jp.co.brisarix.st4001a.app.MyApplication

/**
 * 設定値を定義
 */
enum class SettingKey(val key: String, val valueType: ValueType, val defaultValue: Any?) {

    /** 最後に保存した場所のURI */
    LastSaveUri("LastSave", ValueType.STRING, ""),

    /** テキスト */
    Text("Text", ValueType.STRING, ""),

    /** テキストの配置 */
    Align("Align", ValueType.INT, 0),

    /** テキストのフォント種別(システム内での位置) */
    Font("Font", ValueType.STRING, ""),

    /** テキストのフォントサイズ */
    FontSize("FontSize", ValueType.INT, 96),

    /** テキストのフォントの色 */
    FontColor("FontColor", ValueType.INT, 0xffff0000.toInt()),

    /** テキストのフォントが太字か否か */
    FontBold("FontBold", ValueType.BOOLEAN, false),

    /** テキストのフォントが斜体か否か */
    FontItalic("FontItalic", ValueType.BOOLEAN, false),

    /** テキストの縁取り文字のサイズ 0は縁取り無し*/
    OutlineSize("OutlineSize", ValueType.INT, 5),

    /** テキストの縁取り文字のフォントの色*/
    OutlineColor("OutlineColor", ValueType.INT, 0xffffffff.toInt()),

    /** フォントのファイル名一覧 */
    FontList("FontList", ValueType.STRING, ""),

    /** 転送先アドレス */
    TransferAddress("TransferAddress", ValueType.STRING, ""),

    /** 転送タイプ */
    TransferType("TransferType", ValueType.INT, ConnectionType.Network.code),

    /** Bluetoothのアドレス */
    BluetoothAddress("BluetoothAddress", ValueType.STRING, ""),

    /** Bluetoothの名前 */
    BluetoothName("BluetoothName", ValueType.STRING, ""),

    /** 画像サイズ */
    TransferImageSize("ImageSize", ValueType.INT, ImageSize.S320x240.code),
    /**
     * TransferType and TransferImageSize default to codes of nested enums (0 and 1), so unset
     * values resolve to Network and S320x240 in the companion getters; FontColor's toInt() keeps
     * all 32 ARGB bits of a literal above Int.MAX_VALUE, giving a negative Int.
     */
    ;

    /**
     * 設定値を取得する
     * @param c 期待する型
     * @return 設定値
     */
    @Suppress("UNCHECKED_CAST")
    fun <T> getAs(c: Class<T>): T {
        // The cast to T is unchecked at runtime because T is erased, so a mismatch, such as asking
        // for String on an INT entry, fails only where the caller uses the value.
        val rawData = readValue(null)
        return rawData as T

    }

    /**
     * 設定を削除する
     */
    fun removeValue() {
        // デバッグメッセージのチェック(失敗しても続行)
        try {
            requireNotNull("remove(): ${name}") { "MessageがNULL" }
        } catch (e: Exception) {
            e.message
        }
        // Removing the key makes later reads return defaultValue again, for example FontSize reads
        // 96 afterwards; apply() writes to disk asynchronously but the in-memory preferences show
        // the removal at once.
        val preferences = getPreferences()
        // 対象となる実際の設定名
        val keyName = key

        preferences.edit()
            .remove(keyName)
            .apply()
    }

    /**
     * 設定を変更
     * @param value 変更する値
     * @return 成否
     */
    fun set(value: Any): Boolean {
        // デバッグメッセージのチェック(失敗しても続行)
        try {
            requireNotNull("set(value: Any): Boolean : ${name} = ${if(value.toString().length > 50) value.toString().substring(0,50) else value}") { "MessageがNULL" }
        } catch (e: Exception) {
            e.message
        }
        try {
            requireNotNull("set(value: Any, keyArg: Int? = null): Boolean : ${name} = ${value}") { "MessageがNULL" }
        } catch (e: Exception) {
            e.message
        }
        val preferences = getPreferences()
        // 対象となる実際の設定名
        val keyName = key

        // Each branch casts value to the type valueType names; on a mismatch, return false leaves
        // set before apply(), so nothing is written, e.g. FontSize.set("96") returns false because
        // FontSize is INT, while FontSize.set(96) is applied and returns true.
        preferences.edit().let { editor ->
            when (valueType) {
                ValueType.BOOLEAN ->    editor.putBoolean(keyName, value as? Boolean ?: return false)
                ValueType.INT ->        editor.putInt(keyName, value as? Int ?: return false)
                ValueType.LONG ->       editor.putLong(keyName, value as? Long ?: return false)
                ValueType.STRING ->     editor.putString(keyName, value as? String ?: return false)
            }.apply()
            return true
        }
    }

    /**
     * 設定値を読み出す共通処理
     * @param keyArg 設定名リストに設定できる配列インデックス
     */
    fun readValue(keyArg: Int?): Any? {
        val preferences = getPreferences()

        // 対象となる実際の設定名
        val keyName = key

        // SharedPreferences getters throw ClassCastException if the key holds a different type.
        // set only ever stores the type that valueType names. The `?:` fallbacks are used
        // only when defaultValue is not of that type.
        return when (valueType) {
            ValueType.BOOLEAN -> { preferences.getBoolean(keyName, (defaultValue as? Boolean ?: false)) }
            ValueType.INT ->     { preferences.getInt(keyName, (defaultValue as? Int ?: 0)) }
            ValueType.LONG ->    { preferences.getLong(keyName, (defaultValue as? Long ?: 0L)) }
            // The STRING default is passed without a fallback, so an unset key returns the entry's
            // defaultValue, which is "" for every STRING entry here.
            ValueType.STRING ->  { preferences.getString(keyName, (defaultValue as? String)) }
        }
    }


    /**
     * 設定値からデータを文字列として取得を試みる
     * @return String値 又は空文字
     */
    fun getString(): String {
        // デバッグメッセージのチェック(失敗しても続行)
        try {
            requireNotNull("getString(): String: ${name}") { "MessageがNULL" }
        } catch (e: Exception) {
            e.message
        }
        // readValue yields Any?, so a null or a value of another type, such as calling getString
        // on an INT entry, becomes "".
        return readValue(null).let {
            it as? String ?: ""
        }
    }

    /**
     * 設定値からデータを整数として取得を試みる
     * @return 整数値 又は0
     */
    fun getInt(): Int {
        // デバッグメッセージのチェック(失敗しても続行)
        try {
            requireNotNull("getInt(): Int: ${name}") { "MessageがNULL" }
        } catch (e: Exception) {
            e.message
        }
        return readValue(null).let {
            // Returns 0 when readValue gives null or a non-Int, e.g. getInt called on the Text
            // entry.
            it as? Int ?: 0
        }
    }

    /**
     * 設定値からデータを論理値として取得を試みる
     * @return 論理値 又はfalse
     */
    fun getBoolean(): Boolean {
        // デバッグメッセージのチェック(失敗しても続行)
        try {
            requireNotNull("getBoolean(): Boolean: ${name}") { "MessageがNULL" }
        } catch (e: Exception) {
            e.message
        }
        return readValue(null).let {
            // Returns false when the read value is not a Boolean.
            it as? Boolean ?: false
        }
    }


    /**
     * Selects which typed SharedPreferences put and get calls set and readValue use for an entry.
     */
    enum class ValueType(){
        /** 論理値 */
        BOOLEAN,
        /** 整数値 */
        INT,
        /** 長整数値 */
        LONG,
        /** 文字列 */
        STRING
    }

    /**
     * テキストの配置
     */
    enum class Alignment(val code: Int, val labelRes: Int) {
        /** 左上を描画原点 */
        TopLeft(0, R.string.set_align_tl),
        /** 上を基準にした中心座標を描画原点 */
        Top(1, R.string.set_align_t),
        /** 右上を描画原点 */
        TopRight(2, R.string.set_align_tr),
        /** 左下を描画原点 */
        BottomLeft(3, R.string.set_align_bl),
        /** 下を基準にした中心座標を描画原点 */
        Bottom(4, R.string.set_align_b),
        /** 右下を描画原点 */
        BottomRight(5, R.string.set_align_br);

        companion object {
            /**
             * Built once when the enum initialises; an unknown code yields null, which getAlign
             * replaces with defaultAlign.
             */
            val valuesByCode: Map<Int, Alignment> = entries.associateBy { it.code }
        }
    }

    /**
     * 通信種別
     */
    enum class ConnectionType(@JvmField val code: Int) {
        Network(0),
        Bluetooth(1);

        companion object {
            /**
             * Maps stored TransferType codes back to entries; an unknown code gives null so
             * getTransferType can fall back.
             */
            val valuesByCode: Map<Int, ConnectionType> = entries.associateBy { it.code }
        }
    }

    /**
     * 画像サイズ
     */
    enum class ImageSize(@JvmField val code: Int, val labelRes: Int, val size: Size) {
        S640x480(0, R.string.image_size_dialog_640, Size(640, 480)),
        S320x240(1, R.string.image_size_dialog_320, Size(320, 240)),
        S160x120(2, R.string.image_size_dialog_160, Size(160, 120));

        companion object {
            /**
             * Lookup for stored TransferImageSize codes; each entry's size holds the pixel width
             * and height its label names.
             */
            val valuesByCode: Map<Int, ImageSize> = entries.associateBy { it.code }
        }
    }

    companion object {
        /** テキストの配置の初期値 */
        val defaultAlign = Alignment.TopLeft

        /** 通信種別の初期値 */
        val defaultTransferType = ConnectionType.Network

        /** 画像サイズの初期値 */
        val defaultImageSize = ImageSize.S320x240

        /**
         * 設定ファイルを取得する
         * @return SharedPreferences
         */
        fun getPreferences(): SharedPreferences {
            // checkNotNull throws IllegalStateException with this message when the application
            // context is null, so reads and writes fail at this point rather than later on a null
            // receiver.
            val context = checkNotNull(MyApplication.getInstance().applicationContext) {
                "${"アプリケーションクラスからコンテキストを取得できません"}"
            }
            val appContext = context.applicationContext
            // Every entry shares this one file name in private mode, so the key strings must
            // differ across entries or they overwrite each other.
            return appContext.getSharedPreferences("icom.st4001a.setting", Context.MODE_PRIVATE)
        }

        /**
         * 設定のプリファレンスから設定されているフォントを取得する
         * @return フォントの位置、未設定の場合は標準フォントの文字列
         */
        fun getFont(): String {
            val ret = Font.getString()
            // デバッグメッセージのチェック(失敗しても続行)
            try {
                requireNotNull("getFont : $ret") { "MessageがNULL" }
            } catch (e: Exception) {
                e.message
            }
            // isBlank treats empty and whitespace-only names as unset, returning the localized
            // font_default string instead.
            return if(ret.isBlank()){
                MyApplication.getInstance().getText(R.string.font_default).toString()
            }else{
                ret
            }
        }

        /**
         * 設定のプリファレンスから設定された配置を取得
         * @return Alignment
         */
        fun getAlign(): Alignment {
            val align = Align.getInt()
            // Example: a stored 4 gives Bottom; a stored 9, outside 0..5, gives TopLeft.
            return Alignment.valuesByCode[align] ?: defaultAlign
        }

        /**
         * フォントのプリファレンスから設定されたサイズを取得する
         * @return サイズ値、未設定の場合は標準サイズ
         */
        fun getFontSize(): Int {
            // Returns 96 when unset, because readValue passes FontSize's default to the
            // preferences getter.
            return FontSize.getInt()
        }

        /**
         * フォントのプリファレンスから設定された色を取得する
         * @return 色(ARGB)
         */
        fun getFontColor(): Int {
            return FontColor.getInt()
        }

        /**
         * フォントのプリファレンスから設定された太字を取得する
         * @return 設定値
         */
        fun isFontBold(): Boolean {
            return FontBold.getBoolean()
        }

        /**
         * フォントのプリファレンスから設定された斜体を取得する
         * @return 設定値
         */
        fun isFontItalic(): Boolean {
            return FontItalic.getBoolean()
        }

        /**
         * 縁取り線プリファレンスから設定されたサイズを取得する
         * @return サイズ値、未設定の場合は標準サイズ
         */
        fun getOutlineSize(): Int {
            // Returns 5 when unset, from the OutlineSize entry's default.
            return OutlineSize.getInt()
        }

        /**
         * 縁取り線プリファレンスから設定された色を取得する
         * @return 色(ARGB)、未設定の場合は標準色
         */
        fun getOutlineColor(): Int {
            return OutlineColor.getInt()
        }


        /**
         * 転送先のプリファレンスの設定を取得する
         * @return 転送先アドレス
         */
        fun getTransferAddress(): String {
            return TransferAddress.getString()
        }

        /**
         * 転送種別の設定を取得する
         * @return ConnectionType
         */
        fun getTransferType(): ConnectionType {
            // 接続種別の対応
            val type = TransferType.getInt()
            // Unset reads code 0, so Network; a stored 1 gives Bluetooth; any other code also
            // falls back to Network.
            return ConnectionType.valuesByCode[type] ?: defaultTransferType
        }

        /**
         * Bluetoothのアドレス
         * @return BDAddr
         */
        fun getBluetoothAddress(): String {
            return BluetoothAddress.getString()
        }

        /**
         * 画像サイズの設定を取得する
         * @return ImageSize
         */
        fun getImageSize(): ImageSize {
            val size = TransferImageSize.getInt()
            // Unset reads code 1, giving S320x240; a stored 2 gives S160x120; unknown codes fall
            // back to S320x240.
            return ImageSize.valuesByCode[size] ?: defaultImageSize
        }
    }
}
