/*
 * Coroutine body run after an image size is chosen. It hands TransferAction to the activity's
 * checkBluetooth and returns without suspending. TransferAction starts a transfer to the stored
 * device only when paired devices exist and the stored address is non-blank and still paired.
 * Otherwise it clears the stored address and name and shows the transfer error message. invoke and
 * create follow the Kotlin SuspendLambda pattern, building a fresh instance bound to the given
 * completion.
 */
package app.font.dialog;

import kotlinx.coroutines.CoroutineScope;
import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Ref;
import kotlin.coroutines.Continuation;
import kotlin.Unit;
import kotlin.text.StringsKt;
import kotlin.ResultKt;
import kotlin.coroutines.jvm.internal.DebugMetadata;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import app.bluetooth.BluetoothConnector;
import app.image.SettingKey;

import java.util.Collection;
import java.util.Iterator;
import java.util.Set;

import jp.co.brisarix.library.extension.BluetoothDeviceKt;
import jp.co.brisarix.st4001a.R;
import jp.co.brisarix.st4001a.app_root.MainActivity;

@DebugMetadata(c = "jp.co.brisarix.st4001a.app_root.MainActivity$imageTransferStage$1$1$1", f = "MainActivity.kt", l = {}, m = "invokeSuspend")
public final class ImageTransferCoroutine extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    public CoroutineScope scope;
    // The activity is reached through launcher.task.activity.
    public final ImageTransferLauncher launcher;

    final class TransferAction extends Lambda<Unit> implements Function1<BluetoothConnector, Unit> {
        /**
         * A boxed flag that invokeSuspend creates as false and TransferAction sets when the
         * transfer cannot start.
         */
        final Ref.BooleanRef failed;

        TransferAction(Ref.BooleanRef failed) {
            // Arity 1 for the Kotlin Lambda base, matching the single connector argument of
            // invoke.
            super(1);
            this.failed = failed;
        }

        @Override // Function1
        public Unit invoke(BluetoothConnector bluetoothConnector) {
            boolean hasBondedDevices;
            BluetoothConnector bluetoothConnector2 = bluetoothConnector;
            Intrinsics.checkNotNullParameter(bluetoothConnector2, "bluetooth");
            BluetoothAdapter bluetoothAdapter = bluetoothConnector2.adapter;
            Collection<BluetoothDevice> pairedDevices;
            if (bluetoothAdapter != null && (pairedDevices = bluetoothAdapter.getBondedDevices()) != null && !pairedDevices.isEmpty()) {
                hasBondedDevices = true;
            } else {
                hasBondedDevices = false;
            }
            String bluetoothAddress;
            // Short-circuiting means the stored address is read only once paired devices exist. It
            // must then be non-blank and found by BondedDeviceFinder for the transfer to start.
            if (hasBondedDevices && !StringsKt.isBlank(bluetoothAddress = SettingKey.Companion.getBluetoothAddress())
                    && bluetoothConnector2.new BondedDeviceFinder().hasBondedDevice(bluetoothAddress)) {
                if ("デバイスへの転送を行う = " + bluetoothAddress == null) {
                    try {
                        throw new IllegalArgumentException("MessageがNULL".toString());
                    } catch (Exception e2) {
                        e2.getMessage();
                    }
                }
                BluetoothAdapter bluetoothAdapter2 = bluetoothConnector2.adapter;
                Set<BluetoothDevice> bondedDevices = bluetoothAdapter2 != null ? bluetoothAdapter2.getBondedDevices() : null;
                BluetoothDevice bluetoothDevice = null;
                if (bondedDevices != null) {
                    Iterator<BluetoothDevice> it = bondedDevices.iterator();
                    while (true) {
                        if (!it.hasNext()) {
                            break;
                        }
                        BluetoothDevice next = it.next();
                        if (Intrinsics.areEqual(bluetoothAddress, next.getAddress())) {
                            bluetoothDevice = next;
                            break;
                        }
                    }
                }
                // Before the transfer, the saved name is refreshed from the matching paired
                // device, or set to the address itself when the lookup finds nothing.
                String bluetoothName = bluetoothDevice != null ? BluetoothDeviceKt.getDisplayName(bluetoothDevice) : bluetoothAddress;
                SettingKey.BluetoothName.set(bluetoothName);
                // The transfer starts with the same connector and address that were checked above.
                MainActivity.transferImage(ImageTransferCoroutine.this.launcher.task.activity, bluetoothConnector2, bluetoothAddress);
            } else {
                this.failed.element = true;
            }
            // failed starts false in invokeSuspend and is set only above, so this cleanup runs exactly when no
            // transfer was started.
            if (this.failed.element) {
                SettingKey.BluetoothAddress.removeValue();
                SettingKey.BluetoothName.removeValue();
                MainActivity.showIntegerMessage(ImageTransferCoroutine.this.launcher.task.activity, R.string.transfer_error);
            }
            return Unit.INSTANCE;
        }
    }

    public ImageTransferCoroutine(ImageTransferLauncher imageTransferLauncher, Continuation completion) {
        // Arity 2 for SuspendLambda, matching the scope and continuation arguments of invoke.
        super(2, completion);
        this.launcher = imageTransferLauncher;
    }

    @Override // Function2
    public final Object invoke(CoroutineScope scope, Continuation<? super Unit> continuation) {
        // Builds a fresh instance through create and runs its body with the unit value.
        return ((ImageTransferCoroutine) (Object) create(scope, continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> completion) {
        if (completion != null) {
            ImageTransferCoroutine coroutine = new ImageTransferCoroutine(this.launcher, completion);
            coroutine.scope = (CoroutineScope) obj;
            return (Continuation<Unit>) (Continuation) coroutine;
        }
        // Kotlin's check throws on the null completion, so the throw null after it is never
        // reached.
        Intrinsics.checkNotNullParameter(completion, "completion");
        throw null;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // Rethrows when the coroutine is resumed with a failure result; otherwise the argument is
        // ignored.
        ResultKt.throwOnFailure(obj);
        Ref.BooleanRef failed = new Ref.BooleanRef();
        failed.element = false;
        // The outcome arrives only through TransferAction, and this body returns as soon as it has
        // been handed over.
        this.launcher.task.activity.checkBluetooth(new TransferAction(failed));
        return Unit.INSTANCE;
    }
}
