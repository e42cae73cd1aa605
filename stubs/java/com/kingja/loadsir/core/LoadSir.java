/*
 * Stands in for LoadSir (com.kingja.loadsir): a working replacement written from the app's calls.
 * beginBuilder().addCallback(..).setDefaultCallback(..).commit() sets the pages every screen may
 * show; register(target, listener) wraps an Activity's content or a View in a LoadService that
 * swaps the content for those pages and back.
 */
package com.kingja.loadsir.core;

import com.kingja.loadsir.callback.Callback;
import com.kingja.loadsir.callback.SuccessCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LoadSir {
    private static final LoadSir DEFAULT = new LoadSir();

    private volatile List<Callback> callbacks = Collections.emptyList();
    private volatile Class<? extends Callback> defaultCallback = SuccessCallback.class;

    private LoadSir() {
    }

    public static LoadSir getDefault() {
        return DEFAULT;
    }

    public static Builder beginBuilder() {
        return new Builder();
    }

    public <T> LoadService<T> register(Object target, Callback.OnReloadListener onReloadListener) {
        return new LoadService<>(target, onReloadListener, callbacks, defaultCallback);
    }

    public static class Builder {
        private final List<Callback> callbacks = new ArrayList<>();
        private Class<? extends Callback> defaultCallback = SuccessCallback.class;

        public Builder addCallback(Callback callback) {
            callbacks.add(callback);
            return this;
        }

        public Builder setDefaultCallback(Class<? extends Callback> defaultCallback) {
            this.defaultCallback = defaultCallback;
            return this;
        }

        /** Makes these pages and this default the ones of LoadSir.getDefault(). */
        public void commit() {
            DEFAULT.callbacks = Collections.unmodifiableList(new ArrayList<>(callbacks));
            DEFAULT.defaultCallback = defaultCallback;
        }
    }
}
