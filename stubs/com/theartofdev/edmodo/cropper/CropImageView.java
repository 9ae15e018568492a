/*
 * Stand-in for the image cropping library: only the guideline modes that MainActivity sets.
 */
package com.theartofdev.edmodo.cropper;

/**
 * Not a view here; the library's class is a FrameLayout.
 */
public final class CropImageView {
    private CropImageView() {
    }

    public enum Guidelines {
        OFF, ON_TOUCH, ON
    }
}
