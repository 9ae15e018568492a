/*
 * Asks the Google Play services font provider for a downloadable font and passes the outcome to
 * one callback. requestFont builds a query string from the family name and style values, then
 * hands this object to FontsContractCompat as the listener. The provider answers through one of
 * the two overridden methods, on the supplied handler, and both of them forward to the same
 * callback. Context and handler are kept from construction and used by every request.
 */
package app.font;

import androidx.core.provider.FontRequest;
import androidx.core.provider.FontsContractCompat;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;

import jp.co.brisarix.st4001a.R;

/**
 * フォントリクエストに対するコールバック
 */
public final class FontRequestCallback extends FontsContractCompat.FontRequestCallback {

    public final Context context;
    public final Handler handler;
    public final Function1<Typeface, Unit> callback;

    @SuppressWarnings("unchecked")
    public FontRequestCallback(Context context, Handler handler, Function1<? super Typeface, Unit> callback) {
        // The cast only changes the generic view of the callback: a function that accepts any
        // supertype of Typeface can also be invoked with a Typeface.
        this.callback = (Function1<Typeface, Unit>)callback;
        this.context = context;
        this.handler = handler;
    }

    @Override
    public void onTypefaceRequestFailed(int reason) {
        // On failure the callback receives null and the reason code is dropped, so callers must
        // treat null as "no font".
        this.callback.invoke((Typeface) null);
    }

    @Override
    public void onTypefaceRetrieved(Typeface typeface) {
        // On success the provider's Typeface is passed through unchanged.
        this.callback.invoke((Typeface)typeface);
    }

    public final void requestFont(String familyName, float width, int weight, float italic, boolean bestEffort) {
        String query = familyName;
        Float widthValue = width;
        Integer weightValue = weight;
        Float italicValue = italic;
        Boolean bestEffortValue = bestEffort;
        // The four values are boxed from primitives, so the query always carries all of them. For
        // example, family "Abc", width 100, weight 400, italic 0 and best effort true give
        // "name=Abc&weight=400&width=100.0&italic=0.0&besteffort=true".
        if (weightValue != null || widthValue != null || italicValue != null || bestEffortValue != null) {
            StringBuilder builder = new StringBuilder();
            builder.append("name=");
            builder.append(familyName);
            if (weightValue != null) {
                builder.append("&weight=").append(weightValue.intValue());
            }

            if (widthValue != null) {
                builder.append("&width=").append(widthValue.floatValue());
            }

            if (italicValue != null) {
                builder.append("&italic=").append(italicValue.floatValue());
            }

            if (bestEffortValue != null) {
                builder.append("&besteffort=").append(bestEffortValue.booleanValue());
            }

            query = builder.toString();
        }

        String message = "Requesting a font. Query: " + query;
        if (message == null) {
            try {
                throw new IllegalArgumentException("Message\u304cNULL".toString());
            } catch (Exception e) {
                e.getMessage();
            }
        }

        // The authority, package and certificate array together identify the Google Play services
        // font provider; the result arrives through onTypefaceRetrieved or onTypefaceRequestFailed on handler.
        FontsContractCompat.requestFont(this.context, new FontRequest("com.google.android.gms.fonts", "com.google.android.gms", query, R.array.com_google_android_gms_fonts_certs), this, this.handler);
    }
}
