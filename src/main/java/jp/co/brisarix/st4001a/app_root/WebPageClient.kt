/*
 * Watches a WebView page load. On the first page finish or link navigation, it closes
 * DialogHelper's dialog, shows the prepared AlertDialog.Builder through showSafely, and cancels
 * the coroutine job held in jobHolder. The shared BooleanRef state makes this happen once: the
 * first callback that sees it false sets it true. Later callbacks only dismiss the dialog and
 * defer to WebViewClient. Because state and jobHolder are refs, they are shared with the code that
 * created this client, including the job this client cancels.
 */
package jp.co.brisarix.st4001a.app_root

import android.graphics.Bitmap
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.appcompat.app.AlertDialog

import app.image.DialogHelper

import app.util.showSafely

import kotlinx.coroutines.Job

import kotlin.jvm.internal.Ref

import java.sql.Timestamp

/**
 * Webページコントロールでのイベント通知を補足するクライアントを実装するクラス
 */
class WebPageClient(
    @JvmField val tag: String?,
    @JvmField val activity: MainActivity,
    @JvmField val state: Ref.BooleanRef,
    @JvmField val dialogBuilder: AlertDialog.Builder,
    @JvmField val jobHolder: Ref.ObjectRef<Job?>
) : WebViewClient() {

    override fun onPageFinished(view: WebView?, url: String?) {
        // A null tag makes require throw IllegalArgumentException, which is caught and dropped, so
        // the callback carries on.
        try {
            require(tag != null) { "TagがNULL" }
        } catch (e: Exception) {
            e.message
        }

        super.onPageFinished(view, url)

        // The dialog is dismissed on every finish, before the once-only check, so a repeated load
        // still closes it.
        DialogHelper.dialogState.dismiss()

        // Returning here on a later finish keeps the dialog from being shown twice.
        if (state.element) return
        state.element = true

        dialogBuilder.showSafely(activity)

        try {
            require("オープンソースライセンスダイアログ表示 1 : ${Timestamp(System.currentTimeMillis())} / ${jobHolder.element?.isActive}" != null) { "MessageがNULL" }
        } catch (e: Exception) {
            e.message
        }

        // ジョブキャンセル
        jobHolder.element?.cancel()

        // If jobHolder holds null, the safe calls skip the cancel and read isActive as null.
        try {
            require("タイムアウト処理のキャンセル 1 : ${jobHolder.element?.isActive}" != null) { "MessageがNULL" }
        } catch (e: Exception) {
            e.message
        }
    }

    /**
     * Only passes the event on to WebViewClient; the dialog, state and job are left untouched.
     */
    override fun onPageStarted(view: WebView?, url: String?, facIcon: Bitmap?) {
        try {
            require(tag != null) { "TagがNULL" }
            require("onPageStarted - ライセンスファイルの読み込みを開始 : ${Timestamp(System.currentTimeMillis())}" != null) { "MessageがNULL" }
        } catch (e: Exception) {
            e.message
        }

        super.onPageStarted(view, url, facIcon)
    }

    /**
     * Link navigation shows the dialog if the finish callback has not done so, then still lets
     * WebViewClient decide whether to load the request.
     */
    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        try {
            require(tag != null) { "TagがNULL" }
        } catch (e: Exception) {
            e.message
        }

        DialogHelper.dialogState.dismiss()

        // Once state is set, only the dialog dismissal and the default loading decision remain.
        if (state.element) return super.shouldOverrideUrlLoading(view, request)
        state.element = true

        dialogBuilder.showSafely(activity)

        try {
            require("オープンソースライセンスダイアログ表示 2 : ${Timestamp(System.currentTimeMillis())} / ${jobHolder.element?.isActive}" != null) { "MessageがNULL" }
        } catch (e: Exception) {
            e.message
        }

        // ジョブキャンセル
        jobHolder.element?.cancel()

        try {
            require("タイムアウト処理のキャンセル 2 : ${jobHolder.element?.isActive}" != null) { "MessageがNULL" }
        } catch (e: Exception) {
            e.message
        }

        return super.shouldOverrideUrlLoading(view, request)
    }

    /**
     * The older String-url overload, called on platform versions before the request form existed,
     * follows the same once-only steps.
     */
    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        try {
            require(tag != null) { "TagがNULL" }
        } catch (e: Exception) {
            e.message
        }

        DialogHelper.dialogState.dismiss()

        if (state.element) return super.shouldOverrideUrlLoading(view, url)
        state.element = true

        dialogBuilder.showSafely(activity)

        try {
            require("オープンソースライセンスダイアログ表示 3 : ${Timestamp(System.currentTimeMillis())} / ${jobHolder.element?.isActive}" != null) { "MessageがNULL" }
        } catch (e: Exception) {
            e.message
        }

        // ジョブキャンセル
        jobHolder.element?.cancel()

        try {
            require("タイムアウト処理のキャンセル 3 : ${jobHolder.element?.isActive}" != null) { "MessageがNULL" }
        } catch (e: Exception) {
            e.message
        }

        return super.shouldOverrideUrlLoading(view, url)
    }
}
