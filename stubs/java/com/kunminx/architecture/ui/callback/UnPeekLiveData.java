/*
 * Stands in for UnPeek-LiveData's UnPeekLiveData (com.kunminx.architecture): a working replacement
 * written from the app's calls. A MutableLiveData whose observers, added through observeInActivity
 * or observeInFragment, get only the values set after they started observing: the last value is
 * not replayed to a new observer (a screen that opens later does not see an old event again).
 */
package com.kunminx.architecture.ui.callback;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

public class UnPeekLiveData<T> extends MutableLiveData<T> {
    /** Counts the values set; an observer only takes values numbered after the one it started at. */
    private int version;

    @Override
    public void setValue(T value) {
        version++;
        super.setValue(value);
    }

    /** Observes for the activity's lifecycle. */
    public void observeInActivity(@NonNull AppCompatActivity activity, @NonNull Observer<? super T> observer) {
        observeFresh(activity, observer);
    }

    /** Observes for the lifecycle of the fragment's view. */
    public void observeInFragment(@NonNull Fragment fragment, @NonNull Observer<? super T> observer) {
        observeFresh(fragment.getViewLifecycleOwner(), observer);
    }

    private void observeFresh(LifecycleOwner owner, final Observer<? super T> observer) {
        final int start = version;
        super.observe(owner, new Observer<T>() {
            private int seen = start;

            @Override
            public void onChanged(T value) {
                if (version > seen) {
                    seen = version;
                    observer.onChanged(value);
                }
            }
        });
    }
}
