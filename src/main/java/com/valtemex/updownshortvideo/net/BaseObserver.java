/*
 * Rx observer that hands each emitted value to onData and only logs errors, so subclasses never
 * hear of a failure; completion does nothing.
 */
package com.valtemex.updownshortvideo.net;

import android.util.Log;

import io.reactivex.observers.DisposableObserver;

public abstract class BaseObserver<T> extends DisposableObserver<T> {
    @Override
    public void onNext(T t) {
        onData(t);
    }

    @Override
    public void onError(Throwable e) {
        Log.e("BaseObserver", "request failed", e);
    }

    @Override
    public void onComplete() {
    }

    public abstract void onData(T data);
}
