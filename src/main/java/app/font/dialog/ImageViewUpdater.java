/*
 * Runnable posted to the UI thread. It shows MyApplication.previewBitmap in the main image view
 * and fills the header image view with a placeholder bitmap sized to the header's current width
 * and height.
 */
package app.font.dialog;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import app.image.BitmapUtils;
import app.res.ViewIds;

import jp.co.brisarix.st4001a.app.MyApplication;
import jp.co.brisarix.st4001a.app_root.MainActivity;

public final class ImageViewUpdater implements Runnable {
    public final MainActivity activity;

    @Override
    public final void run() {
        try {
            MainActivity mainActivity = this.activity;
            View findViewWithId = mainActivity.findViewById(ViewIds.image_view_main);
            ((ImageView) findViewWithId).setImageBitmap(MyApplication.previewBitmap);
            ImageView headerView = (ImageView) this.activity.findViewById(ViewIds.image_view_header);
            MainActivity mainActivity2 = this.activity;
            Context applicationContext = mainActivity2.getApplicationContext();
            Intrinsics.checkNotNullExpressionValue(applicationContext, "applicationContext");
            MainActivity mainActivity3 = this.activity;
            View findViewWithId2 = mainActivity3.findViewById(ViewIds.image_view_header);
            ImageView imageView = (ImageView) findViewWithId2;
            Intrinsics.checkNotNullExpressionValue(imageView, "image_view_header");
            // The header view is looked up several times, and the same view gives the width and
            // height. Before layout both are 0, and they are passed to createPlaceholderBitmap
            // unchanged.
            int width = imageView.getWidth();
            MainActivity mainActivity4 = this.activity;
            View findViewWithId3 = mainActivity4.findViewById(ViewIds.image_view_header);
            ImageView imageView2 = (ImageView) findViewWithId3;
            Intrinsics.checkNotNullExpressionValue(imageView2, "image_view_header");
            headerView.setImageBitmap(BitmapUtils.createPlaceholderBitmap(applicationContext, width, imageView2.getHeight()));
        } catch (Exception e2) {
            if ("画像の設定時に例外エラー発生 : " + e2.getMessage() == null) {
                try {
                    throw new IllegalArgumentException("MessageがNULL".toString());
                } catch (Exception e3) {
                    e3.getMessage();
                }
            }
        }
    }

    public ImageViewUpdater(MainActivity mainActivity) {
        this.activity = mainActivity;
    }
}
