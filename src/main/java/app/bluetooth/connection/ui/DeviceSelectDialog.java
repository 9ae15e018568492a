/*
 * Builds, but does not show, an AlertDialog listing paired Bluetooth devices as name and address
 * rows, optionally with radio buttons and a preselected entry. ShowDevicePicker skips headset and
 * hands-free devices, fills a DeviceListAdapter inside a ListView and attaches the caller's
 * item-click and OK listeners, returning false with no dialog when nothing is left to list.
 * SelectedAddress holds the chosen address, set here for a preset match and by
 * DeviceItemClickListener on a tap. The caller shows dialog and later calls dismiss.
 */
package app.bluetooth.connection.ui;

import android.app.AlertDialog;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Objects;
import java.util.Set;

import jp.co.brisarix.library.extension.BluetoothDeviceKt;
import jp.co.brisarix.st4001a.R;

import kotlin.Pair;

public final class DeviceSelectDialog {

    public Context context;

    public AlertDialog dialog;

    public final void dismiss() {
        // Dismisses only a showing dialog but always drops the reference, so it can be called
        // repeatedly or before any dialog exists.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }


    public DeviceSelectDialog(Context activity) {
        context = activity;
    }

    /**
     * Never cleared by showDevicePicker; a value from an earlier call stays unless a preset match
     * or a tap replaces it.
     */
    public String selectedAddress;

    // デバイス選択ダイアログを生成
    public final boolean showDevicePicker(
            Set<BluetoothDevice> devices,
            boolean cancelable,
            AdapterView.OnItemClickListener onItemClickListener,
            DialogInterface.OnClickListener onOkClickListener,
            boolean preSelect, String presetAddress) {
        // Devices must not be null; an empty set leads straight to the false return.
        ArrayList<Pair<String, String>> datalist = new ArrayList<>();

        // Index in datalist of the preset device, or -1 when none matches.
        int select = -1;

        // ペアリング済みの一覧からListView用のデータを作成
        if (!devices.isEmpty()) {
            // Incremented only after the skip, so i stays aligned with datalist positions; with a
            // headset listed first, the next device gets i = 0.
            int i = 0;
            for (BluetoothDevice device : devices) {

                // ヘッドセット・ハンズフリー機器を弾く
                int major = device.getBluetoothClass().getDeviceClass();
                // Compared against the full device class, so only these two exact classes are
                // dropped.
                if (major == BluetoothClass.Device.AUDIO_VIDEO_WEARABLE_HEADSET
                        || major == BluetoothClass.Device.AUDIO_VIDEO_HANDSFREE) {
                    continue;
                }
                String name = BluetoothDeviceKt.getDeviceAliasName(device); // ペアリング済みデバイス名を取得
                datalist.add(new Pair<>(name, device.getAddress()));
                // The preset applies only with preSelect on and a non-empty presetAddress that
                // equals getAddress exactly.
                if (preSelect && presetAddress != null && presetAddress.length() > 0
                        && Objects.equals(device.getAddress(), presetAddress)) {
                    // 選択済みアイテムの指定があればそのアイテムとする
                    selectedAddress = device.getAddress();
                    select = i;
                }
                i++;
            }
        }

        // If every device was filtered out, this returns false even though devices was not empty.
        if (!datalist.isEmpty()) {
            String countMessage = "createDialog - デバイス数 = " + datalist.size();
            if (countMessage == null) {
                try {
                    throw new IllegalArgumentException("MessageがNULL");
                } catch (Exception e) {
                    e.getMessage();
                }
            }

            int rowData;
            // Only preSelect mode uses the radio-button row layout; otherwise rows show no
            // selection mark.
            rowData = preSelect ? R.layout.rowdata_twoline_radiobutton : R.layout.rowdata_twoline;

            // アダプタを生成
            ListView listView = new ListView(context);
            // SingleLine is false, so long names and addresses may wrap.
            DeviceListAdapter adapter = new DeviceListAdapter(context,
                    datalist,
                    rowData, false);
            // A non-negative select already implies preSelect; this sets the initially checked
            // row.
            if (preSelect && 0 <= select) {
                // 選択済みアイテムの指定があればそのアイテムの選択済み状態をセット
                adapter.selectedPosition = select;
            }
            listView.setAdapter(adapter);
            // ListViewの項目選択モードをシングルモードにする
            listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            // スクロール時のキャッシュを有効にするかどうかを指定します。
            listView.setScrollingCacheEnabled(false);

            // ListViewのクリックリスナーを登録
            listView.setOnItemClickListener(onItemClickListener);

            // デバイス一覧のアラートダイアログを生成
            dialog = new AlertDialog.Builder(context)
                    .setTitle(R.string.bluetooth_paired_device_dialog_title)          //setTitle : ダイアログの表題
                    .setView(listView)                                                //setView : ダイアログに埋め込むビュー
                    .setPositiveButton(android.R.string.ok, onOkClickListener)        //setPositiveButton : OKボタン
                    .setCancelable(cancelable)                                        //setCancelable : キャンセル可否
                    .create();

            // ペアリング済みデバイス一覧ダイアログを生成済み
            return true;
        } else {
            // ペアリング済みデバイスが1つもない場合は
            // デバイス選択ダイアログを生成しない
            return false;
        }
    }
}
