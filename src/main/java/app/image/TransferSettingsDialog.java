/*
 * Shows a dialog fragment where the user picks network or Bluetooth transfer and enters an IP
 * address. onCreateDialog inflates the layout and fills it from SettingKey. It wires
 * NetworkSelector and BluetoothSelector to the radio buttons and rows through ClickRouter, and
 * attaches ApplyListener to OK, which saves the choice. onResume re-syncs the row states from the
 * network radio button and registers UpdateReceiver. onPause unregisters it, so the receiver
 * listens only while the fragment is resumed. Tapping the device label calls onDeviceSelect.
 */
package app.image;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import app.ip.filter.IpAddressInputFilter;

import jp.co.brisarix.st4001a.R;

/**
 * 転送設定ダイアログフラグメント
 */
public final class TransferSettingsDialog extends DialogFragment {

    /** BLEデバイス選択ボタンクリック時のコールバック */
    public final Function1<TransferSettingsDialog, Unit> onDeviceSelect;

    /** 転送タイプ変更後のコールバック */
    public final Function1<SettingKey.ConnectionType, Unit> onTransferTypeChanged;

    /** 更新通知受信レシーバ */
    public UpdateReceiver receiver;

    /**
     * このレシーバは主にＢｌｕｅｔｏｏｔｈ転送用に使用する。
     *
     * 当ダイアログを開いている時に転送先の変更があれば
     * 文言を更新したいため通知を受け取り、UI反映させるのが目的である。
     *
     */
    public final class UpdateReceiver extends BroadcastReceiver {

        /**
         * Refreshes the device label while the dialog is open, because the Bluetooth destination
         * can change after onCreateDialog built it. Only the "UPDATE_TRANSFER_SETTINGS_DIALOG" action updates
         * anything, and any exception inside the try is swallowed.
         */
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // These checks sit before the try, so a null context or intent throws out of onReceive
            // instead of being swallowed.
            Intrinsics.checkNotNullParameter(context, "context");

            Intrinsics.checkNotNullParameter(intent, "intent");

            try {
                String action = intent.getAction();
                // A null or empty action skips the switch; a switch on a null String would throw
                // NullPointerException.
                if (action != null && action.length() > 0) {

                    String msg;

                    switch (action) {
                        case "UPDATE_TRANSFER_SETTINGS_DIALOG":

                            // If the dialog or the label view is null, the broadcast changes nothing.
                            Dialog dialog = getDialog();
                            TextView selectDeviceView = null;

                            if (dialog != null) {
                                // The label is looked up again by id in the current dialog on each
                                // broadcast, instead of being held from onCreateDialog.
                                selectDeviceView = (TextView) dialog.findViewById(R.id.text_select_device);
                            }

                            if (selectDeviceView != null) {

                                final String name;
                                // Kept in step with the label rule in onCreateDialog, so a refresh shows the
                                // same text a fresh dialog would.
                                final String address = SettingKey.Companion.getBluetoothAddress();

                                if (StringsKt.isBlank(address)) {
                                    name = getString(R.string.text_transfer_settings_notselected);
                                } else {
                                    name = SettingKey.BluetoothName.getString();
                                }

                                selectDeviceView.setText(name);
                            }

                            break;

                        default:

                            msg = "Receiver - 処理が存在しません : " + action;

                            if (msg == null) {
                                throw new IllegalArgumentException("Messageが" + "NULL");
                            }
                            break;
                    }
                }
            } catch (Exception e) {
                // 何もしない
            }
        }
    }

    /**
     * Builds the AlertDialog. If getActivity() or its inflater is null, the builder gets no view and no OK
     * button, so an empty dialog is returned.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // デバイス選択
        final Function1<TransferSettingsDialog, Unit> onDeviceSelect = this.onDeviceSelect;

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        Activity activity = getActivity();
        if (activity != null) {

            // With no activity or no inflater, none of the setup below runs and the builder stays
            // bare.
            LayoutInflater inflater = activity.getLayoutInflater();

            if (inflater != null) {

                // Inflated with no parent; the AlertDialog attaches it through setView below.
                View view = inflater.inflate(R.layout.transfer_settings_dialog, null);
                // The saved address fills the field, so reopening the dialog shows the last value
                // ApplyListener stored.
                final String address = SettingKey.Companion.getTransferAddress();

                // IPアドレス
                final EditText ipAddressText = (EditText) view.findViewById(R.id.edit_text_ip_address);

                ipAddressText.setText(address, TextView.BufferType.NORMAL);
                // Asks for a numeric keyboard with a decimal point; the key listener on the next
                // line accepts only digits and '.'.
                ipAddressText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                ipAddressText.setKeyListener(DigitsKeyListener.getInstance("0123456789."));
                // setFilters replaces any filters already on the field with this single one.
                ipAddressText.setFilters(new InputFilter[]{new IpAddressInputFilter()});
                // One line, so Enter cannot add a line break to the address.
                ipAddressText.setSingleLine();

                final String name;
                final String btAddress = SettingKey.Companion.getBluetoothAddress();
                // Same label rule as in onReceive: when StringsKt.isBlank holds for the Bluetooth address, the
                // "not selected" text is shown instead of the stored device name.
                if (StringsKt.isBlank(btAddress)) {
                    name = getString(R.string.text_transfer_settings_notselected);
                } else {
                    name = SettingKey.BluetoothName.getString();
                }

                // Bluetoothデバイス選択
                final TextView selectDeviceView = (TextView) view.findViewById(R.id.text_select_device);
                selectDeviceView.setText(name);
                // Both selectors below share these same views, so either one can set the full
                // state.
                selectDeviceView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Passes this fragment, not the clicked view, to the callback.
                        onDeviceSelect.invoke(TransferSettingsDialog.this);
                    }
                });

                /** 無線LAN */
                final RadioButton networkButton = (RadioButton) view.findViewById(R.id.radio_button_network);
                /** Bluetooth */
                final RadioButton bluetoothButton = (RadioButton) view.findViewById(R.id.radio_button_bluetooth);
                /** 無線LAN選択View */
                final View networkView = view.findViewById(R.id.view_network);
                /** Blustooth選択View */
                final View bluetoothView = view.findViewById(R.id.view_bluetooth);

                /** 無線LANネットワーク選択群管理クラス */
                final NetworkSelector networkSelector = new NetworkSelector(
                        networkButton,
                        ipAddressText,
                        bluetoothButton,
                        selectDeviceView,
                        networkView,
                        bluetoothView
                );

                /** Bluetooth選択群管理クラス */
                final BluetoothSelector bluetoothSelector = new BluetoothSelector(
                        networkButton,
                        ipAddressText,
                        bluetoothButton,
                        selectDeviceView,
                        networkView,
                        bluetoothView
                );

                // 無線LAN
                networkButton.setOnClickListener(new ClickRouter(0, networkSelector));

                // Bluetooth
                bluetoothButton.setOnClickListener(new ClickRouter(1, bluetoothSelector));

                // 最初に行う選択
                if (SettingKey.Companion.getTransferType() == SettingKey.ConnectionType.Bluetooth) {
                    // The initial state follows the stored transfer type. Any value other than
                    // Bluetooth starts in network mode.
                    bluetoothSelector.selectBluetooth();
                } else {
                    networkSelector.selectNetwork();
                }

                // ネットワークView
                networkView.setOnClickListener(new ClickRouter(2, networkSelector));

                // BluetoothView
                bluetoothView.setOnClickListener(new ClickRouter(3, bluetoothSelector));

                // ビルダーのViewにセットしてパラメータを束縛させる
                builder.setView(view)
                    // OKボタン
                    .setPositiveButton(android.R.string.ok, new ApplyListener(networkButton, view, this, builder));
            }
        }

        // ダイアログの作成
        AlertDialog dialog = builder.create();

        return dialog;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Unregisters the receiver and clears the field, so the next onResume() registers a new one.
     */
    @Override
    public void onPause() {

        Activity activity = getActivity();

        // Unregistering a receiver that is not registered throws IllegalArgumentException, so only
        // the receiver that onResume registered is removed.
        if ((activity != null) && this.receiver != null) {
            activity.unregisterReceiver(this.receiver);
            this.receiver = null;
        }

        super.onPause();
    }

    @Override
    public void onResume() {

        super.onResume();

        final Dialog dialog = this.getDialog();

        if (dialog != null) {

            final RadioButton networkButton = (RadioButton) dialog.findViewById(R.id.radio_button_network);
            final View networkView = dialog.findViewById(R.id.view_network);
            final View bluetoothView = dialog.findViewById(R.id.view_bluetooth);

            // The rows follow the radio button, not SettingKey, so an unsaved choice survives a
            // pause and resume. Example: with network checked, checked is true, the network row is
            // disabled and the Bluetooth row enabled, just as selectNetwork leaves them.
            final boolean checked = networkButton.isChecked();

            // 選択されていない側の切り替え用Viewだけを有効にする
            networkView.setClickable(!checked);
            networkView.setEnabled(!checked);

            bluetoothView.setClickable(checked);
            bluetoothView.setEnabled(checked);

        }

        Activity activity = getActivity();

        // The null check stops a second registration if onResume runs again without an onPause in
        // between.
        if ((activity != null) && this.receiver == null) {

            this.receiver = new UpdateReceiver();

            IntentFilter filter = new IntentFilter();
            // This is the one action onReceive acts on.
            filter.addAction("UPDATE_TRANSFER_SETTINGS_DIALOG");
            activity.registerReceiver(this.receiver, filter);
        }
    }

    /**
     * 表示
     *
     * @param manager 表示に使うフラグメントマネージャ
     */
    public final void show(FragmentManager manager) {
        // Uses the fixed tag "TransferSettingsDialog", so the fragment can be found by that tag in
        // the manager.
        super.show(manager, "TransferSettingsDialog");
    }

    public TransferSettingsDialog(
        Function1<? super TransferSettingsDialog, Unit> onDeviceSelect,
        Function1<? super SettingKey.ConnectionType, Unit> onTransferTypeChanged) {

        // The unchecked casts only narrow the wildcard types. onTransferTypeChanged may be null,
        // and ApplyListener checks it before calling.
        this.onDeviceSelect = (Function1<TransferSettingsDialog, Unit>)onDeviceSelect;
        this.onTransferTypeChanged = (Function1<SettingKey.ConnectionType, Unit>) onTransferTypeChanged;

    }

    /**
     * 転送タイプ変更後のコールバックを省略して生成する
     */
    public TransferSettingsDialog(
        Function1<? super TransferSettingsDialog, Unit> onDeviceSelect,
        Function1<? super SettingKey.ConnectionType, Unit> unusedCallback,
        int defaultMask) {

        // The second callback and defaultMask are ignored. With onTransferTypeChanged left null,
        // OK saves the settings but notifies no one.
        this.onDeviceSelect = (Function1<TransferSettingsDialog, Unit>)onDeviceSelect;
        this.onTransferTypeChanged = null;

    }
}
