// Stand-in for RxLife's com.rxjava.rxlife.ObservableLife<T>: the result of
// observable.to(RxLife.toMain(owner)). subscribe(...) delivers on the main thread and the returned
// Disposable is disposed at the owner's ON_DESTROY (androidx LifecycleEventObserver) or, for a View,
// when it is detached from its window. The binding is removed when the stream ends.
package com.rxjava.rxlife;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.exceptions.OnErrorNotImplementedException;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;

public final class ObservableLife<T> {

    private final Observable<T> upstream; // already observed on the main thread
    private final LifecycleOwner owner;
    private final View view;

    ObservableLife(Observable<T> upstream, LifecycleOwner owner, View view) {
        this.upstream = upstream;
        this.owner = owner;
        this.view = view;
    }

    /** onError is not given: as in RxJava, the error goes to RxJavaPlugins.onError, which crashes the app by default. */
    public Disposable subscribe(Consumer<? super T> onNext) {
        return subscribe(onNext, e -> RxJavaPlugins.onError(new OnErrorNotImplementedException(e)));
    }

    public Disposable subscribe(Consumer<? super T> onNext, Consumer<? super Throwable> onError) {
        if (onNext == null) throw new NullPointerException("onNext == null");
        if (onError == null) throw new NullPointerException("onError == null");
        Binding binding = owner != null ? new LifecycleBinding(owner.getLifecycle()) : new ViewBinding(view);
        Disposable d = upstream.doFinally(binding::unbindOnMain).subscribe(onNext, onError);
        binding.bindOnMain(d);
        return d;
    }

    private static void runOnMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) r.run();
        else new Handler(Looper.getMainLooper()).post(r);
    }

    /** Ties one subscription to a scope; bind/unbind always run on the main thread. */
    private abstract static class Binding {
        volatile Disposable disposable;

        final void bindOnMain(Disposable d) {
            disposable = d;
            runOnMain(() -> {
                if (!d.isDisposed()) bind();
            });
        }

        final void unbindOnMain() {
            runOnMain(this::unbind);
        }

        final void disposeAndUnbind() {
            Disposable d = disposable;
            if (d != null) d.dispose();
            unbind();
        }

        abstract void bind();

        abstract void unbind();
    }

    private static final class LifecycleBinding extends Binding implements LifecycleEventObserver {
        private final Lifecycle lifecycle;

        LifecycleBinding(Lifecycle lifecycle) {
            this.lifecycle = lifecycle;
        }

        @Override
        void bind() {
            if (lifecycle.getCurrentState() == Lifecycle.State.DESTROYED) disposeAndUnbind();
            else lifecycle.addObserver(this);
        }

        @Override
        void unbind() {
            lifecycle.removeObserver(this);
        }

        @Override
        public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
            if (event == Lifecycle.Event.ON_DESTROY) disposeAndUnbind();
        }
    }

    private static final class ViewBinding extends Binding implements View.OnAttachStateChangeListener {
        private final View view;

        ViewBinding(View view) {
            this.view = view;
        }

        @Override
        void bind() {
            view.addOnAttachStateChangeListener(this);
        }

        @Override
        void unbind() {
            view.removeOnAttachStateChangeListener(this);
        }

        @Override
        public void onViewAttachedToWindow(View v) {
        }

        @Override
        public void onViewDetachedFromWindow(View v) {
            disposeAndUnbind();
        }
    }
}
