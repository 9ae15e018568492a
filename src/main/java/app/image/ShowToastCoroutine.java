package app.image;

import android.widget.Toast;

import c.a.a0;

import f.b.a.b.b.l.k_2;

import i.l;
import i.o.j.a.h_2;

import jp.co.brisarix.st4001a.app.MyApplication;

@i.o.j.a.e_2(c = "jp.co.brisarix.st4001a.app.MyApplication$Companion$showToast$1", f = "MyApplication.kt", l = {}, m = "invokeSuspend")
public final class ShowToastCoroutine extends h_2 implements i.q.a.c_2<a0, i.o.d_2<? super l>, Object> {

    public a0 scope;
    public final boolean isLong;
    public final int message;

    // Each run gets a fresh instance with the same flag and message, and value is stored as its
    // scope.
    @Override
    public final i.o.d_2<l> g(Object value, i.o.d_2<?> completion) {
        if (completion == null) {
            i.q.b.d_2.f("completion");
            throw null;
        }
        ShowToastCoroutine coroutine = new ShowToastCoroutine(isLong, message, completion);
        coroutine.scope = (a0)value;
        return (i.o.d_2<l>) (i.o.d_2) coroutine;
    }

    public ShowToastCoroutine(boolean isLong, int message, i.o.d_2 completion) {
        super(2, completion);
        this.isLong = isLong;
        this.message = message;
    }

    @Override
    public final Object f(Object value, Object completion) {
        // Builds a new instance through g and runs its body at once with l.a.
        return ((ShowToastCoroutine) (Object) g(value, (i.o.d_2<?>) completion)).j(l.a);
    }

    // message is a string resource id. The application context means the toast does not depend on
    // any activity.
    @Override
    public final Object j(Object result) {
        k_2.h1(result);

        // Toast表示
        Toast.makeText(MyApplication.getInstance().getApplicationContext(), message, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();

        return l.a;
    }
}
