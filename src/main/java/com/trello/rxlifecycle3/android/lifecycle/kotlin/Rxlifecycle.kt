/*
 * Kotlin extensions that end an RxJava stream of each type (Observable, Flowable, Single, Maybe,
 * Completable) when a LifecycleOwner reaches a lifecycle event. Every function builds a fresh
 * lifecycle provider from the owner and applies its transformer via compose, so no provider is
 * shared between calls. The bindToLifecycle forms stop at the event paired with the owner's state
 * at subscription, such as ON_STOP for a stream subscribed after ON_START. The bindUntilEvent
 * forms stop at the event given.
 */
package com.trello.rxlifecycle3.android.lifecycle.kotlin

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner

import com.trello.lifecycle2.android.lifecycle.AndroidLifecycle

import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single

fun <T : Any?> Observable<T>.bindToLifecycle(
        owner: LifecycleOwner): Observable<T> {
    return compose(
            AndroidLifecycle.createLifecycleProvider(owner).bindToLifecycle<T>())
}

/**
 * Terminates the stream the first time the owner emits the given event, whatever state it was in
 * when subscribed.
 */
fun <T : Any?> Observable<T>.bindUntilEvent(
        owner: LifecycleOwner,
        event: Lifecycle.Event): Observable<T> {
    return compose(
            AndroidLifecycle.createLifecycleProvider(owner).bindUntilEvent<T>(event))
}


fun <T: Any?> Flowable<T>.bindToLifecycle(owner: LifecycleOwner) : Flowable<T> {
    return this.compose(AndroidLifecycle.createLifecycleProvider(owner).bindToLifecycle())
}

fun <T: Any?> Flowable<T>.bindUntilEvent(owner: LifecycleOwner, event: Lifecycle.Event) : Flowable<T> {
    return compose(AndroidLifecycle.createLifecycleProvider(owner).bindUntilEvent(event))
}

fun <T: Any?> Single<T>.bindToLifecycle(owner: LifecycleOwner) : Single<T> {
    return this.compose(AndroidLifecycle.createLifecycleProvider(owner).bindToLifecycle())
}

fun <T: Any?> Single<T>.bindUntilEvent(owner: LifecycleOwner, event: Lifecycle.Event) : Single<T> {
    return compose(AndroidLifecycle.createLifecycleProvider(owner).bindUntilEvent(event))
}

fun <T: Any?> Maybe<T>.bindToLifecycle(owner: LifecycleOwner) : Maybe<T> {
    return this.compose(AndroidLifecycle.createLifecycleProvider(owner).bindToLifecycle())
}

fun <T: Any?> Maybe<T>.bindUntilEvent(owner: LifecycleOwner, event: Lifecycle.Event) : Maybe<T> {
    return compose(AndroidLifecycle.createLifecycleProvider(owner).bindUntilEvent(event))
}

/**
 * The Completable type argument only satisfies generic inference; the returned transformer also
 * applies to completables, which carry no items.
 */
fun Completable.bindToLifecycle(owner: LifecycleOwner) : Completable {
    return this.compose(AndroidLifecycle.createLifecycleProvider(owner).bindToLifecycle<Completable>())
}

fun Completable.bindUntilEvent(owner: LifecycleOwner, event: Lifecycle.Event) : Completable {
    return compose(AndroidLifecycle.createLifecycleProvider(owner).bindUntilEvent<Completable>(event))
}
