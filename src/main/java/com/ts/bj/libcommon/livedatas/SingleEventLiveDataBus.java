/*
 * Keeps one SingleLiveEvent per string key, created on first request, so callers share a channel
 * by name. Each SingleLiveEvent wraps observers so that a value set once is delivered once and not
 * replayed after it has been consumed.
 */
package com.ts.bj.libcommon.livedatas;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 单事件可以保证在发送粘性事件后，不再自动收到触发。
 */
@SuppressWarnings("rawtypes")
public final class SingleEventLiveDataBus {

    private final Map<String, SingleLiveEvent<Object>> bus;

    private SingleEventLiveDataBus() {
        bus = new HashMap<>();
    }

    private static class SingletonHolder {
        private static final SingleEventLiveDataBus DEFAULT_BUS = new SingleEventLiveDataBus();
    }

    public static SingleEventLiveDataBus get() {
        return SingleEventLiveDataBus.SingletonHolder.DEFAULT_BUS;
    }


    /**
     * type only fixes the cast; the same instance comes back for a key whatever type is asked.
     */
    public <T> MutableLiveData<T> with(String target, Class<T> type) {
        if (!bus.containsKey(target)) {
            bus.put(target, new SingleLiveEvent<>());
        }
        return (MutableLiveData<T>) bus.get(target);
    }

    public MutableLiveData<Object> with(String key) {
        return with(key, Object.class);
    }

    private static class SingleLiveEvent<T> extends MutableLiveData<T> {

        /**
         * Shared by every observer: the first wrapper to swap it from true to false gets the value
         * and the rest skip it, so each setValue reaches one observer.
         */
        private final AtomicBoolean mPending = new AtomicBoolean(false);

        private final Map<Observer<? super T>, Observer<? super T>> mWrappers = new HashMap<>();

        @Override
        public void observe(LifecycleOwner owner, final Observer<? super T> observer) {
            // Observe the internal MutableLiveData
            Observer<T> wrapper = t -> {
                if (mPending.compareAndSet(true, false)) {
                    observer.onChanged(t);
                }
            };
            // Records which wrapper stands for the caller's observer, so removeObserver can find
            // it.
            mWrappers.put(observer, wrapper);
            super.observe(owner, wrapper);
        }

        @Override
        public void removeObserver(final Observer<? super T> observer) {
            // Callers remove with their own observer, found as a key. LiveData removes the wrapper
            // itself when an owner is destroyed; that takes the other branch, which clears the
            // entry by value.
            Observer<? super T> wrapper = mWrappers.remove(observer);
            if (wrapper == null) {
                mWrappers.values().remove(observer);
                super.removeObserver(observer);
            } else {
                super.removeObserver(wrapper);
            }
        }

        @Override
        public void setValue(T t) {
            // The flag is set before dispatch, so the wrappers called from super.setValue see it.
            // postValue also reaches here on the main thread.
            mPending.set(true);
            super.setValue(t);
        }
    }
}
