/*
 * Kotlin suspend lambda that shows a Toast from a string resource id, using the application
 * context from MyApplication.getInstance(). create copies the captured isLong and message into a
 * new instance tied to the given scope and continuation. invoke calls create and runs
 * invokeSuspend at once. The body never suspends and returns Unit.INSTANCE after one Toast.
 */
package app.image;

import android.widget.Toast;

import kotlinx.coroutines.CoroutineScope;

import kotlin.ResultKt;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

import jp.co.brisarix.st4001a.app.MyApplication;

@DebugMetadata(c = "jp.co.brisarix.st4001a.app.MyApplication$Companion$showToast$1", f = "MyApplication.kt", l = {}, m = "invokeSuspend")
public final class ShowToastCoroutine extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {

    public CoroutineScope scope;
    // true picks Toast.LENGTH_LONG, false picks LENGTH_SHORT.
    public final boolean isLong;
    // Resource id handed to the int overload of Toast.makeText, which loads the text from
    // resources.
    public final int message;

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        // Throws NullPointerException when completion is null, before any instance is built.
        Intrinsics.checkNotNullParameter(completion, "completion");
        // A new instance is built for each call, so one lambda object can be started with
        // different scopes.
        ShowToastCoroutine coroutine = new ShowToastCoroutine(isLong, message, completion);
        coroutine.scope = (CoroutineScope)value;
        return (Continuation<Unit>) (Continuation) coroutine;
    }

    public ShowToastCoroutine(boolean isLong, int message, Continuation completion) {
        // Arity 2 matches Function2: a scope and a continuation.
        super(2, completion);
        this.isLong = isLong;
        this.message = message;
    }

    @Override
    public final Object invoke(CoroutineScope value, Continuation<? super Unit> completion) {
        // Builds a new instance through create and runs its body at once with Unit.INSTANCE.
        return ((ShowToastCoroutine) (Object) create(value, (Continuation<?>) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // A failure held in result is rethrown here, so no toast appears for it.
        ResultKt.throwOnFailure(result);

        // Toast表示
        Toast.makeText(MyApplication.getInstance().getApplicationContext(), message, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();

        return Unit.INSTANCE;
    }
}
