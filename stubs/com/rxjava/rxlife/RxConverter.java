// Stand-in for RxLife's converter type returned by com.rxjava.rxlife.RxLife.toMain(...): an RxJava 3
// ObservableConverter that switches delivery to the Android main thread and wraps the stream in an
// ObservableLife bound to the owner's lifecycle (or the view's attachment).
package com.rxjava.rxlife;

import android.view.View;

import androidx.lifecycle.LifecycleOwner;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableConverter;

public final class RxConverter<T> implements ObservableConverter<T, ObservableLife<T>> {

    private final LifecycleOwner owner;
    private final View view;

    RxConverter(LifecycleOwner owner, View view) {
        this.owner = owner;
        this.view = view;
    }

    @Override
    public ObservableLife<T> apply(Observable<T> upstream) {
        return new ObservableLife<>(upstream.observeOn(AndroidSchedulers.mainThread()), owner, view);
    }
}
