/*
 * Saves the image size chosen in a single-choice list dialog, then calls onChanged. The checked
 * row indexes into sizes, and that entry's code is saved as TransferImageSize. If the dialog is
 * not an AlertDialog, has no list, or the checked row is out of range, the code of S640x480 is
 * used as the index instead.
 */
package app.font.dialog;

import kotlin.jvm.functions.Function0;
import androidx.appcompat.app.AlertDialog;

import android.content.DialogInterface;
import android.widget.ListView;

import app.image.SettingKey;

public final class ImageSizeClickListener implements DialogInterface.OnClickListener {
    public final SettingKey.ImageSize[] sizes;
    /**
     * labels is read at the chosen index on every click, so it needs at least as many entries as
     * sizes.
     */
    public final String[] labels;
    public final Function0 onChanged;

    public ImageSizeClickListener(SettingKey.ImageSize[] sizes, String[] labels, Function0 onChanged) {
        this.sizes = sizes;
        this.labels = labels;
        this.onChanged = onChanged;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        Object obj;
        // Example: with no row checked, getCheckedItemPosition returns -1, so the index stays at
        // S640x480.code.
        int index = SettingKey.ImageSize.S640x480.code;
        if (!(dialogInterface instanceof AlertDialog)) {
            obj = null;
        } else {
            obj = dialogInterface;
        }
        AlertDialog alertDialog = (AlertDialog) obj;
        if (alertDialog != null) {
            ListView listView = alertDialog.getListView();
            if (listView != null) {
                int checkedItemPosition = listView.getCheckedItemPosition();
                // Fall back to the default size when no valid item is checked
                index = checkedItemPosition < 0 || this.sizes.length <= checkedItemPosition
                        ? SettingKey.ImageSize.S640x480.code : checkedItemPosition;
            }
        }
        if ("画像サイズを変更 = " + this.labels[index] + '/' + this.sizes[index].code + " (" + index + ')' == null) {
            try {
                throw new IllegalArgumentException("MessageがNULL".toString());
            } catch (Exception e2) {
                e2.getMessage();
            }
        }
        // The saved value is the size's code, not the row index, and onChanged runs only after the
        // save.
        SettingKey.TransferImageSize.set(this.sizes[index].code);
        this.onChanged.invoke();
    }
}
