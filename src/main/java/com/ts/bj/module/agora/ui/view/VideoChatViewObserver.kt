/*
 * Ties VideoChatView to its activity's lifecycle: the view model hears when the screen is in
 * front (onResume, onStop), and on destroy the view's list and page observers, which
 * bindConversation attaches forever, are taken off the view model again.
 */
package com.ts.bj.module.agora.ui.view

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

internal class VideoChatViewObserver(private val view: VideoChatView) : DefaultLifecycleObserver {
    override fun onResume(owner: LifecycleOwner) {
        view.mChatViewModel.onResume()
    }

    override fun onStop(owner: LifecycleOwner) {
        view.mChatViewModel.onStop()
    }

    override fun onDestroy(owner: LifecycleOwner) {
        view.mChatViewModel.uiMessageLiveData.removeObserver(view.mListObserver)
        view.mChatViewModel.mPageEventLiveData.removeObserver(view.mPageObserver)
        owner.lifecycle.removeObserver(this)
    }
}
