/*
 * Kotlin suspend lambda that shows a Toast with literal text, using the application context from
 * MyApplication.getInstance(). create copies the captured isLong and text into a fresh instance
 * bound to the given scope and continuation. invoke calls create and then runs invokeSuspend
 * straight away. invokeSuspend never suspends and returns Unit.INSTANCE after one Toast.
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

@DebugMetadata(c = "jp.co.brisarix.st4001a.app.MyApplication$Companion$showToast$2", f = "MyApplication.kt", l = {}, m = "invokeSuspend")
public final class ShowStringToastCoroutine extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {

    public CoroutineScope scope;
    // true picks Toast.LENGTH_LONG, false picks LENGTH_SHORT.
    public final boolean isLong;
    // Shown as is, through the CharSequence overload of Toast.makeText.
    public final String text;

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        // Throws NullPointerException when completion is null, before any instance is built.
        Intrinsics.checkNotNullParameter(completion, "completion");
        // A new instance is built for each call, so one lambda object can be started with
        // different scopes.
        ShowStringToastCoroutine coroutine = new ShowStringToastCoroutine(isLong, text, completion);
        coroutine.scope = (CoroutineScope)value;
        return (Continuation<Unit>) (Continuation) coroutine;
    }

    public ShowStringToastCoroutine(boolean isLong, String text, Continuation completion) {
        // Arity 2 matches Function2: a scope and a continuation.
        super(2, completion);
        this.isLong = isLong;
        this.text = text;
    }

    @Override
    public final Object invoke(CoroutineScope value, Continuation<? super Unit> completion) {
        // Builds a new instance through create and runs its body at once with Unit.INSTANCE.
        return ((ShowStringToastCoroutine) (Object) create(value, (Continuation<?>) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // A failure held in result is rethrown here, so no toast appears for it.
        ResultKt.throwOnFailure(result);

        // 文字列として直接Toast表示
        Toast.makeText(MyApplication.getInstance().getApplicationContext(), text, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();

        return Unit.INSTANCE;
    }

}
