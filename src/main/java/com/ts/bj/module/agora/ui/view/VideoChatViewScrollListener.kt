/*
 * VideoChatView's message-list scroll listener: each scroll goes on to the view's
 * ChatViewViewModel (onScrolled).
 */
package com.ts.bj.module.agora.ui.view

import androidx.recyclerview.widget.RecyclerView

internal class VideoChatViewScrollListener(private val view: VideoChatView) : RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        view.mChatViewModel.onScrolled(recyclerView, dx, dy)
    }
}
