package app.font.dialog;

import com.theartofdev.edmodo.cropper.CropImage;

import app.permission.RepeatCallback;

import jp.co.brisarix.st4001a.app_root.MainActivity;

/**
 * Only a grant has an effect: onGranted hands the activity to CropImage.startPickImageActivity, while onDenied does nothing.
 */
public final class TransferEventListener implements RepeatCallback {
    public final MainActivity activity;

    public TransferEventListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override // app.permission.RepeatCallback
    public void onDenied() {
    }

    @Override // app.permission.RepeatCallback
    public void onGranted() {
        CropImage.startPickImageActivity(this.activity);
    }
}
