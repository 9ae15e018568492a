/*
 * Stand-in for the image cropping library's crop screen. It has no interactive crop frame: it
 * crops the largest centred window of the requested aspect ratio, less the padding ratio on each
 * side, writes it to a new file in the cache folder and finishes with its uri.
 */
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class CropImageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getBundleExtra(CropImage.CROP_IMAGE_EXTRA_BUNDLE);
        Uri source = bundle != null ? bundle.getParcelable(CropImage.CROP_IMAGE_EXTRA_SOURCE) : null;
        CropImageOptions options = bundle != null ? bundle.getParcelable(CropImage.CROP_IMAGE_EXTRA_OPTIONS) : null;
        if (options == null) {
            options = new CropImageOptions();
        }
        try (InputStream in = getContentResolver().openInputStream(source)) {
            Bitmap picture = BitmapFactory.decodeStream(in);
            Bitmap cropped = crop(picture, options);
            String ext = options.outputCompressFormat == Bitmap.CompressFormat.PNG ? ".png" : ".jpg";
            File file = File.createTempFile("cropped", ext, getCacheDir());
            try (OutputStream out = new FileOutputStream(file)) {
                cropped.compress(options.outputCompressFormat, options.outputCompressQuality, out);
            }
            Intent result = new Intent();
            result.putExtra(CropImage.CROP_IMAGE_EXTRA_RESULT, new CropImage.ActivityResult(Uri.fromFile(file)));
            setResult(RESULT_OK, result);
        } catch (Exception e) {
            // Any failure, a null source included, finishes with RESULT_CANCELED and no error
            // here, unlike the library, which returns its own error result code with the
            // exception.
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    static Bitmap crop(Bitmap picture, CropImageOptions options) {
        int width = picture.getWidth();
        int height = picture.getHeight();
        if (options.fixAspectRatio) {
            if ((long) width * options.aspectRatioY > (long) height * options.aspectRatioX) {
                width = height * options.aspectRatioX / options.aspectRatioY;
            } else {
                height = width * options.aspectRatioY / options.aspectRatioX;
            }
        }
        int padX = Math.round(width * options.initialCropWindowPaddingRatio);
        int padY = Math.round(height * options.initialCropWindowPaddingRatio);
        width -= 2 * padX;
        height -= 2 * padY;
        return Bitmap.createBitmap(picture, (picture.getWidth() - width) / 2, (picture.getHeight() - height) / 2, width, height);
    }
}
