package app.font.dialog;

import c.a.k0;

/**
 * Runs after a size is chosen. It launches ImageTransferCoroutine on the task's activity with
 * k0.a.
 */
public final class ImageTransferLauncher extends i.q.b.e_2 implements i.q.a.a<i.l> {
    public final ImageTransferTask task;

    public ImageTransferLauncher(ImageTransferTask imageTransferTask) {
        super(0);
        this.task = imageTransferTask;
    }

    @Override // i.q.a.a
    public i.l a() {
        f.b.a.b.b.l.k_2.w0(this.task.activity, k0.a, null, new ImageTransferCoroutine(this, null), 2, null);
        return i.l.a;
    }
}
