package app.font.dialog;

import com.theartofdev.edmodo.cropper.CropImage;

import app.permission.RepeatCallback;

import jp.co.brisarix.st4001a.app_root.MainActivity;

/**
 * Only stopping has an effect: onStop hands the activity to CropImage.startPickImageActivity, while onStart does nothing.
 */
public final class TransferEventListener implements RepeatCallback {
    public final MainActivity activity;

    public TransferEventListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override // app.permission.RepeatCallback
    public void onStart() {
    }

    @Override // app.permission.RepeatCallback
    public void onStop() {
        CropImage.startPickImageActivity(this.activity);
    }
}
