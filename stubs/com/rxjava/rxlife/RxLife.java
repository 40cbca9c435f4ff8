// Stand-in for RxLife's com.rxjava.rxlife.RxLife (com.github.liujingxing.rxlife:rxlife-rxjava3, not
// on Maven Central). toMain(...) gives a converter for Observable.to(...): results are delivered on
// the Android main thread and the subscription is disposed when the LifecycleOwner reaches
// ON_DESTROY (or when the View is detached from its window).
package com.rxjava.rxlife;

import android.view.View;

import androidx.lifecycle.LifecycleOwner;

public final class RxLife {

    private RxLife() {
    }

    /** Use as observable.to(RxLife.toMain(activityOrFragment)). */
    public static <T> RxConverter<T> toMain(LifecycleOwner owner) {
        if (owner == null) throw new NullPointerException("owner == null");
        return new RxConverter<>(owner, null);
    }

    /** Use as observable.to(RxLife.toMain(view)); disposed when the view is detached from its window. */
    public static <T> RxConverter<T> toMain(View view) {
        if (view == null) throw new NullPointerException("view == null");
        return new RxConverter<>(null, view);
    }
}
