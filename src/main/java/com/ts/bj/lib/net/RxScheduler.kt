/*
 * Supplies ObservableTransformer instances for compose(...). Each one runs the upstream
 * subscription on the IO scheduler and delivers items on the Android main thread. The same chain
 * is offered as Observable extensions. Overloads that take an owner or a Fragment also end the
 * stream at the paired lifecycle event.
 */
package com.ts.bj.lib.net

import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner

import com.trello.lifecycle2.android.lifecycle.AndroidLifecycle

import io.reactivex.ObservableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class RxScheduler {

    companion object {
        /**
         * Each call returns a new transformer with no state of its own, so it can be applied to
         * any number of streams.
         */
        fun <T> io2Main(): ObservableTransformer<T, T> {
            return ObservableTransformer { upstream ->
                upstream.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
            }
        }

        fun <T> io2Main(owner: LifecycleOwner): ObservableTransformer<T, T> {
            return ObservableTransformer { upstream ->
                upstream.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .compose(AndroidLifecycle.createLifecycleProvider(owner).bindToLifecycle())
            }
        }

        /**
         * An androidx Fragment is itself a LifecycleOwner, so this gives the same result as the
         * owner overload. A Fragment argument resolves here because this parameter type is more
         * specific.
         */
        fun <T> io2Main(fragment: Fragment): ObservableTransformer<T, T> {
            return ObservableTransformer { upstream ->
                upstream.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .compose(AndroidLifecycle.createLifecycleProvider(fragment).bindToLifecycle())
            }
        }
    }
}
