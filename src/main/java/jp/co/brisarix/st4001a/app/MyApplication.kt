package jp.co.brisarix.st4001a.app

import android.app.Application
import android.graphics.Bitmap
import android.net.Uri
import app.image.ShowToastCoroutine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * アプリケーションクラス
 * 画面をまたいで使う画像と状態を保持する
 */
class MyApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        application = this
    }

    companion object {
        private lateinit var application: MyApplication

        /** 読み込んだ元画像 */
        var sourceBitmap: Bitmap? = null

        /** テキストを描画したプレビュー画像 (保存・転送の対象) */
        @JvmField
        var previewBitmap: Bitmap? = null

        /** 選択された画像のURI */
        var pickedImageUri: Uri? = null

        /** 外部アプリから共有された画像のURI */
        var sharedImageUri: Uri? = null

        /** スプラッシュを表示済みか */
        var isSplashShown = false

        @JvmStatic
        fun getInstance(): MyApplication = application

        /**
         * メッセージをトースト表示する (メインスレッドで実行)
         */
        @JvmStatic
        fun showMessage(resId: Int, isLong: Boolean) {
            @Suppress("UNCHECKED_CAST")
            GlobalScope.launch(Dispatchers.Main, block = ShowToastCoroutine(isLong, resId, null) as suspend CoroutineScope.() -> Unit)
        }
    }
}
