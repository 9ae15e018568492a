/*
 * First step of an image transfer. With a non-blank stored Bluetooth address it opens the image
 * size dialog, whose choice leads to ImageTransferLauncher; with a blank address it shows the
 * transfer error message instead.
 */
package app.font.dialog;

import kotlin.text.StringsKt;

import app.image.SettingKey;
import jp.co.brisarix.st4001a.R;
import jp.co.brisarix.st4001a.app_root.MainActivity;

public final class ImageTransferTask implements Runnable {
    public final MainActivity activity;

    @Override
    public final void run() {
        if (!StringsKt.isBlank(SettingKey.Companion.getBluetoothAddress())) {
            MainActivity.showImageSizeDialog(this.activity, new ImageTransferLauncher(this));
        } else {
            MainActivity.showIntegerMessage(this.activity, R.string.transfer_error);
        }
    }

    public ImageTransferTask(MainActivity mainActivity) {
        this.activity = mainActivity;
    }
}
