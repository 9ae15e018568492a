/*
 * Kotlin one-argument callback that takes a Throwable and resumes the held continuation with true.
 */
package app.font.dialog;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function1;
import kotlin.Unit;
import kotlinx.coroutines.CancellableContinuation;

public final class TransferFailureHandler extends Lambda<Unit> implements Function1<Throwable, Unit> {
    public final CancellableContinuation continuation;

    public TransferFailureHandler(CancellableContinuation continuation) {
        super(1);
        this.continuation = continuation;
    }

    @Override // Function1
    public Unit invoke(Throwable th) {
        // The Throwable is never inspected, so every failure or cancellation cause gives the same
        // true result.
        this.continuation.resumeWith(Boolean.TRUE);
        return Unit.INSTANCE;
    }
}
