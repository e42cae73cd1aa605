/*
 * Observable extensions that subscribe upstream work on the IO scheduler and deliver results on
 * the Android main thread. One overload also ends the stream with a LifecycleOwner.
 */
package com.ts.bj.lib.net

import androidx.lifecycle.LifecycleOwner

import com.trello.lifecycle2.android.lifecycle.AndroidLifecycle

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

fun <T> Observable<T>.transform(): Observable<T> {
    return compose { upstream ->
        upstream.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }
}

/**
 * The lifecycle binding is applied last, so the owner's matching lifecycle event ends the stream.
 */
fun <T> Observable<T>.transform(owner: LifecycleOwner): Observable<T> {
    return compose { upstream ->
        upstream.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(AndroidLifecycle.createLifecycleProvider(owner).bindToLifecycle())
    }
}
