/*
 * Stand-in for the image cropping library: the crop options that MainActivity sets.
 */
package com.theartofdev.edmodo.cropper;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

public final class CropImageOptions implements Parcelable {
    public float initialCropWindowPaddingRatio = 0.1f;
    public CropImageView.Guidelines guidelines = CropImageView.Guidelines.ON_TOUCH;
    public int aspectRatioX = 1;
    public int aspectRatioY = 1;
    public boolean fixAspectRatio;
    public int outputCompressQuality = 90;
    public Bitmap.CompressFormat outputCompressFormat = Bitmap.CompressFormat.JPEG;

    public CropImageOptions() {
    }

    /** Rejects options that cannot crop. */
    public void validate() {
        // Only these three groups of options are checked here; the library's version also checks
        // its many other options.
        if (aspectRatioX <= 0 || aspectRatioY <= 0) {
            throw new IllegalArgumentException("Cannot set aspect ratio value to a number less than or equal to 0.");
        }
        if (outputCompressQuality < 0 || outputCompressQuality > 100) {
            throw new IllegalArgumentException("Cannot set quality outside 0..100.");
        }
        if (initialCropWindowPaddingRatio < 0 || initialCropWindowPaddingRatio >= 0.5) {
            throw new IllegalArgumentException("Cannot set initial crop window padding value to a number < 0 or >= 0.5");
        }
    }

    private CropImageOptions(Parcel in) {
        initialCropWindowPaddingRatio = in.readFloat();
        guidelines = CropImageView.Guidelines.values()[in.readInt()];
        aspectRatioX = in.readInt();
        aspectRatioY = in.readInt();
        fixAspectRatio = in.readByte() != 0;
        outputCompressQuality = in.readInt();
        outputCompressFormat = Bitmap.CompressFormat.valueOf(in.readString());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(initialCropWindowPaddingRatio);
        dest.writeInt(guidelines.ordinal());
        dest.writeInt(aspectRatioX);
        dest.writeInt(aspectRatioY);
        dest.writeByte((byte) (fixAspectRatio ? 1 : 0));
        dest.writeInt(outputCompressQuality);
        dest.writeString(outputCompressFormat.name());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CropImageOptions> CREATOR = new Creator<CropImageOptions>() {
        @Override
        public CropImageOptions createFromParcel(Parcel in) {
            return new CropImageOptions(in);
        }

        @Override
        public CropImageOptions[] newArray(int size) {
            return new CropImageOptions[size];
        }
    };
}
