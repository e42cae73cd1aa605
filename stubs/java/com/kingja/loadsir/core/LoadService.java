/*
 * Stands in for LoadSir's LoadService (com.kingja.loadsir): a working replacement written from the
 * app's calls. Puts a frame where the target's content was (the Activity's content view, or the
 * target View in its parent, with its layout params and id) and shows in it either that content
 * (SuccessCallback) or one of the registered pages, which covers the hidden content; tapping a
 * page tells the reload listener.
 */
package com.kingja.loadsir.core;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.kingja.loadsir.callback.Callback;
import com.kingja.loadsir.callback.SuccessCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoadService<T> {
    private final FrameLayout frame;
    private final View content;
    private final Context context;
    private final Callback.OnReloadListener onReloadListener;
    private final Map<Class<? extends Callback>, Callback> pages = new HashMap<>();
    private Class<? extends Callback> current = SuccessCallback.class;

    LoadService(Object target, Callback.OnReloadListener onReloadListener,
                List<Callback> callbacks, Class<? extends Callback> defaultCallback) {
        this.onReloadListener = onReloadListener;
        ViewGroup parent;
        if (target instanceof Activity) {
            parent = ((Activity) target).findViewById(android.R.id.content);
            content = parent.getChildAt(0);
            if (content == null) {
                throw new IllegalStateException("LoadSir: register the Activity after setContentView");
            }
        } else if (target instanceof View) {
            content = (View) target;
            if (!(content.getParent() instanceof ViewGroup)) {
                throw new IllegalStateException("LoadSir: the target view has no parent to wrap it in");
            }
            parent = (ViewGroup) content.getParent();
        } else {
            throw new IllegalArgumentException("LoadSir: target must be an Activity or a View, not " + target);
        }
        context = content.getContext();
        for (Callback callback : callbacks) {
            pages.put(callback.getClass(), callback.copy());
        }

        int index = parent.indexOfChild(content);
        ViewGroup.LayoutParams params = content.getLayoutParams();
        parent.removeViewAt(index);
        frame = new FrameLayout(context);
        if (!(target instanceof Activity)) {
            frame.setId(content.getId()); // siblings placed relative to the target keep their anchor
        }
        frame.addView(content, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        parent.addView(frame, index, params);
        showCallback(defaultCallback);
    }

    public void showSuccess() {
        showCallback(SuccessCallback.class);
    }

    public void showCallback(final Class<? extends Callback> callback) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(() -> showCallback(callback));
            return;
        }
        if (callback != SuccessCallback.class && !pages.containsKey(callback)) {
            throw new IllegalArgumentException("LoadSir: " + callback.getName() + " is not registered");
        }
        if (callback == current) return;
        // Pages are swapped here with no hooks, while LoadSir calls onDetach on the Callback that
        // leaves and onAttach on the one that comes in.
        if (current != SuccessCallback.class) {
            frame.removeView(pages.get(current).getRootView(context));
        }
        current = callback;
        if (callback == SuccessCallback.class) {
            content.setVisibility(View.VISIBLE);
            return;
        }
        View page = pageView(callback);
        frame.addView(page, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        content.setVisibility(View.INVISIBLE);
    }

    /** Lets the caller change the page's view (text, images) through the transport. */
    public LoadService<T> setCallBack(Class<? extends Callback> callback, Transport transport) {
        if (!pages.containsKey(callback)) {
            throw new IllegalArgumentException("LoadSir: " + callback.getName() + " is not registered");
        }
        transport.order(context, pageView(callback));
        return this;
    }

    private View pageView(Class<? extends Callback> callback) {
        View view = pages.get(callback).getRootView(context);
        if (!view.hasOnClickListeners()) {
            // A tap goes straight to the reload listener. In LoadSir the page's Callback first
            // gets it through onReloadEvent, which can take it so the listener is not told.
            view.setOnClickListener(v -> {
                if (onReloadListener != null) onReloadListener.onReload(v);
            });
        }
        return view;
    }
}
