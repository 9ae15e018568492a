/*
 * A Robolectric WebView shadow that lets the normal client handling run and then stores the real
 * view in a shared static field. A test has to list this shadow in its config for it to apply, and
 * the field holds the last view until it is overwritten.
 */
package jp.co.brisarix.st4001a

import android.webkit.WebView
import android.webkit.WebViewClient
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowWebView

/** Keeps the last WebView that got a client, so that a test can drive it as the host would. */
@Implements(WebView::class)
class TrackingWebViewShadow : ShadowWebView() {
    @RealObject
    private lateinit var view: WebView

    @Implementation
    override fun setWebViewClient(client: WebViewClient) {
        super.setWebViewClient(client)
        last = view
    }

    companion object {
        var last: WebView? = null
    }
}
