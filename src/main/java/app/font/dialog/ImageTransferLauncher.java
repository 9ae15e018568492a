package app.font.dialog;

import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function0;
import kotlin.Unit;

/**
 * Runs after a size is chosen. It launches ImageTransferCoroutine on the task's activity with
 * Dispatchers.getDefault().
 */
public final class ImageTransferLauncher extends Lambda<Unit> implements Function0<Unit> {
    public final ImageTransferTask task;

    public ImageTransferLauncher(ImageTransferTask imageTransferTask) {
        super(0);
        this.task = imageTransferTask;
    }

    @Override // Function0
    public Unit invoke() {
        BuildersKt.launch(this.task.activity, Dispatchers.getDefault(), CoroutineStart.DEFAULT, new ImageTransferCoroutine(this, null));
        return Unit.INSTANCE;
    }
}
