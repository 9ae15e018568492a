package app.font.dialog;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import app.bluetooth.BluetoothConnector;
import app.image.SettingKey;

import c.a.a0;

import java.util.Collection;
import java.util.Iterator;
import java.util.Set;

import jp.co.brisarix.library.extension.BluetoothDeviceKt;
import jp.co.brisarix.st4001a.R;
import jp.co.brisarix.st4001a.app_root.MainActivity;

@i.o.j.a.e_2(c = "jp.co.brisarix.st4001a.app_root.MainActivity$imageTransferStage$1$1$1", f = "MainActivity.kt", l = {}, m = "invokeSuspend")
/* compiled from: MainActivity.kt */
public final class ImageTransferCoroutine extends i.o.j.a.h_2 implements i.q.a.c_2<a0, i.o.d_2<? super i.l>, Object> {
    public a0 scope;
    public final ImageTransferLauncher launcher;

    // Sends only when bonded devices exist and the stored address passes both checks. Otherwise it
    // sets failed.
    final class TransferAction extends i.q.b.e_2 implements i.q.a.b_2<BluetoothConnector, i.l> {
        final i.q.b.f_2 failed;

        TransferAction(i.q.b.f_2 failed) {
            super(1);
            this.failed = failed;
        }

        @Override // i.q.a.b_2
        public i.l g(BluetoothConnector bluetoothConnector) {
            boolean z;
            BluetoothConnector bluetoothConnector2 = bluetoothConnector;
            if (bluetoothConnector2 == null) {
                i.q.b.d_2.f("bluetooth");
                throw null;
            }
            BluetoothAdapter bluetoothAdapter = bluetoothConnector2.adapter;
            Collection<BluetoothDevice> pairedDevices;
            if (bluetoothAdapter != null && (pairedDevices = bluetoothAdapter.getBondedDevices()) != null && !pairedDevices.isEmpty()) {
                z = true;
            } else {
                z = false;
            }
            String bluetoothAddress;
            // The && order matters: the stored address is read only when bonded devices exist.
            if (z && !i.u.g_2.f(bluetoothAddress = SettingKey.Companion.getBluetoothAddress())
                    && bluetoothConnector2.new AddressValidator().isValid(bluetoothAddress)) {
                if ("デバイスへの転送を行う = " + bluetoothAddress == null) {
                    try {
                        throw new IllegalArgumentException("MessageがNULL".toString());
                    } catch (Exception e2) {
                        e2.getMessage();
                    }
                }
                BluetoothAdapter bluetoothAdapter2 = bluetoothConnector2.adapter;
                // Bonded devices are fetched a second time. If the set is null, no device is
                // matched.
                Set<BluetoothDevice> bondedDevices = bluetoothAdapter2 != null ? bluetoothAdapter2.getBondedDevices() : null;
                BluetoothDevice bluetoothDevice = null;
                if (bondedDevices != null) {
                    Iterator<BluetoothDevice> it = bondedDevices.iterator();
                    while (true) {
                        if (!it.hasNext()) {
                            break;
                        }
                        BluetoothDevice next = it.next();
                        if (i.q.b.d_2.a(bluetoothAddress, next.getAddress())) {
                            bluetoothDevice = next;
                            break;
                        }
                    }
                }
                // The saved name falls back to the raw address when no bonded device has that
                // address.
                String bluetoothName = bluetoothDevice != null ? BluetoothDeviceKt.getDisplayName(bluetoothDevice) : bluetoothAddress;
                SettingKey.BluetoothName.setValue(bluetoothName);
                MainActivity.transferImage(ImageTransferCoroutine.this.launcher.task.activity, bluetoothConnector2, bluetoothAddress);
            } else {
                this.failed.e = true;
            }
            // failed starts false in j and is set only above, so this cleanup runs exactly when no
            // transfer was started.
            if (this.failed.e) {
                SettingKey.BluetoothAddress.removeValue();
                SettingKey.BluetoothName.removeValue();
                MainActivity.showIntegerMessage(ImageTransferCoroutine.this.launcher.task.activity, R.string.transfer_error);
            }
            return i.l.a;
        }
    }

    public ImageTransferCoroutine(ImageTransferLauncher imageTransferLauncher, i.o.d_2 completion) {
        super(2, completion);
        this.launcher = imageTransferLauncher;
    }

    @Override // i.q.a.c_2
    public final Object f(a0 a0Var, i.o.d_2<? super i.l> continuation) {
        // Builds a fresh instance through g and runs its body with the unit value.
        return ((ImageTransferCoroutine) (Object) g(a0Var, continuation)).j(i.l.a);
    }

    @Override
    public final i.o.d_2<i.l> g(Object obj, i.o.d_2<?> completion) {
        if (completion != null) {
            // Each call returns a new instance bound to the given completion. This instance is not
            // reused.
            ImageTransferCoroutine coroutine = new ImageTransferCoroutine(this.launcher, completion);
            coroutine.scope = (a0) obj;
            return (i.o.d_2<i.l>) (i.o.d_2) coroutine;
        }
        i.q.b.d_2.f("completion");
        throw null;
    }

    @Override
    public final Object j(Object obj) {
        f.b.a.b.b.l.k_2.h1(obj);
        // A new flag for every run, so a failure from an earlier run cannot carry over.
        i.q.b.f_2 failed = new i.q.b.f_2();
        failed.e = false;
        MainActivity.checkBluetoothWith(this.launcher.task.activity, new TransferAction(failed));
        return i.l.a;
    }
}
