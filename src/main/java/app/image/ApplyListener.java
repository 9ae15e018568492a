/*
 * Handles the OK button of the transfer settings dialog. It reads which radio button is checked
 * and stores the matching connection type code and the typed IP address through SettingKey. It
 * then reports the stored transfer type to the owning dialog's callback. The radio button and the
 * dialog's root view are captured at construction, so onClick reads whatever the user left in them
 * when OK is pressed.
 */
package app.image;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import jp.co.brisarix.st4001a.R;

/**
 * OK押下後の処理を行う
 *
 */
public final class ApplyListener implements DialogInterface.OnClickListener {

    public final RadioButton networkButton;
    /**
     * Root view of the dialog layout; the IP address field is looked up in it by id on each click.
     */
    public final View dialogView;
    /**
     * Dialog whose onTransferTypeChanged callback is told about the saved type.
     */
    public final TransferSettingsDialog owner;

    public ApplyListener(
         RadioButton networkButton,
         View dialogView,
         TransferSettingsDialog owner,
         AlertDialog.Builder builder
    ){
        this.networkButton = networkButton;
        this.dialogView = dialogView;
        this.owner = owner;
    }

    /**
     * Network is saved only when its radio button is checked; any other state, including neither
     * checked, saves Bluetooth.
     */
    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        // 何を選択したか
         final boolean checkedNetwork = networkButton.isChecked();

        // 選択に応じた転送タイプ
        final SettingKey.ConnectionType transferType = checkedNetwork ? SettingKey.ConnectionType.Network : SettingKey.ConnectionType.Bluetooth;

        // 選択したものをセットする
        SettingKey.TransferType.set(transferType.code);

        String msg = "転送タイプを設定 = " + (checkedNetwork ? "ネットワーク" : "Bluetooth") + "";

        if (msg == null) {
            try {
                throw new IllegalArgumentException("Messageが" + "NULL");
            } catch (Exception e) {
                e.getMessage();
            }
        }

        // IPアドレス取得
        final View view = dialogView.findViewById(R.id.edit_text_ip_address);
        // The raw field text is saved with no further check here.
        final String transferIpAddress = ((EditText) view).getText().toString();
        SettingKey.TransferAddress.set(transferIpAddress);

        msg = "IPアドレスを設定 = " + transferIpAddress + "";

        if (msg == null) {
            try {
                throw new IllegalArgumentException("Messageが" + "NULL");
            } catch (Exception e) {
                e.getMessage();
            }
        }

        // The callback receives the type read back from SettingKey after the save, not the local
        // transferType. It is null when the dialog came from the three-argument constructor.
        if (owner.onTransferTypeChanged != null) {
            owner.onTransferTypeChanged.invoke(SettingKey.Companion.getTransferType());
        }

    }
}
