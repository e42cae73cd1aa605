/*
 * Stands in for LoadSir's Callback (com.kingja.loadsir): a working replacement written from the
 * app's calls. One state page of a LoadService (loading, error, empty ...): a subclass names its
 * layout in onCreateView(); the view is inflated on first show. Each LoadService works on its own
 * copy (a new instance of the registered class), so one page never sits in two screens.
 */
package com.kingja.loadsir.callback;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

public abstract class Callback {

    /** Told when the user taps a state page, to load again. */
    public interface OnReloadListener {
        void onReload(View v);
    }

    private View rootView;

    /** The layout resource of this page. */
    protected abstract int onCreateView();

    /** This page's view, inflated on first use. */
    public final View getRootView(Context context) {
        if (rootView == null) {
            rootView = LayoutInflater.from(context).inflate(onCreateView(), null);
        }
        return rootView;
    }

    /** A fresh instance of this page's class for one LoadService. */
    public Callback copy() {
        try {
            java.lang.reflect.Constructor<? extends Callback> c = getClass().getDeclaredConstructor();
            c.setAccessible(true);
            return c.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(getClass().getName() + " needs a no-argument constructor", e);
        }
    }
}
