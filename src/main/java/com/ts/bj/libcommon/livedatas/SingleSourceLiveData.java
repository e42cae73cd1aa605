/*
 * Forwards values from one LiveData source at a time into this LiveData. It attaches to the source
 * only while it has active observers, and it drops a source when a new one is set.
 */
package com.ts.bj.libcommon.livedatas;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

/**
 * 代替 {@link androidx.lifecycle.MediatorLiveData} 但只允许一个一个源
 * 每次添加新来源时都会删除旧来源。
 * <p>
 */
public class SingleSourceLiveData<T> extends MutableLiveData<T> {
    private LiveData<T> lastSource;
    private final Observer<T> observer = new Observer<T>() {
        @SuppressWarnings("unchecked")
        @Override
        public void onChanged(T t) {
            // A repeat of the same non-null object is ignored: a source emitting X then X again
            // gives one setValue, while null is always forwarded.
            if ((t != null) && (t == lastData)) {
                return;
            }
            SingleSourceLiveData.this.lastData = t;
            setValue(t);
        }
    };
    private T lastData;

    public SingleSourceLiveData() {
        //empty
    }

    public void setSource(LiveData<T> source) {
        // Setting the current source again is a no-op, so the observer is never attached twice.
        if (lastSource == source) {
            return;
        }
        if (lastSource != null) {
            lastSource.removeObserver(observer);
        }
        lastSource = source;
        // When inactive, onActive attaches the new source later.
        if (hasActiveObservers()) {
            lastSource.observeForever(observer);
        }
    }

    @Override
    protected void onActive() {
        super.onActive();
        if (lastSource != null) {
            lastSource.observeForever(observer);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onInactive() {
        super.onInactive();
        if (lastSource != null) {
            // Detaching while inactive stops the forever observer from keeping the source alive
            // and pushing values nobody watches.
            lastSource.removeObserver(observer);
        }
    }
}
