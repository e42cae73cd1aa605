/*
 * The app's event bus: one MutableLiveData per key, created on first use. Values are kept
 * (a late observer gets the last one); removeItemWithKey drops one key and clearAll every key,
 * as on logout.
 */
package com.ts.bj.libcommon.livedatas;

import androidx.lifecycle.MutableLiveData;

import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("unchecked")
public final class LiveDataBus {

    private final Map<String, MutableLiveData<Object>> bus;

    private LiveDataBus() {
        bus = new HashMap<>();
    }

    private static class SingletonHolder {
        private static final LiveDataBus DEFAULT_BUS = new LiveDataBus();
    }

    public static LiveDataBus get() {
        return SingletonHolder.DEFAULT_BUS;
    }

    public synchronized <T> MutableLiveData<T> with(String key, Class<T> type) {
        if (!bus.containsKey(key)) {
            bus.put(key, new MutableLiveData<>());
        }
        return (MutableLiveData<T>) bus.get(key);
    }

    public MutableLiveData<Object> with(String key) {
        return with(key, Object.class);
    }

    public synchronized void removeItemWithKey(String key) {
        bus.remove(key);
    }

    public synchronized void clearAll() {
        bus.clear();
    }
}
