/*
 * Keeps a voice message's UI state and burn-after-reading countdown in step with audio playback.
 * Starting playback marks the message as playing and listened, saves the received status, and
 * pauses the countdown for received destruct messages. Stopping or finishing clears the playing
 * flag and restarts that countdown. Each event then refreshes the single message so the list
 * redraws.
 */
package com.ts.bj.module.main.chat.fragment

import android.net.Uri
import io.rong.imkit.feature.destruct.DestructManager
import io.rong.imkit.manager.IAudioPlayListener
import io.rong.imkit.model.UiMessage
import io.rong.imkit.utils.ExecutorHelper
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Message
import io.rong.imlib.model.MessageContent

class VoicePlayListener(private val uiMessage: UiMessage,private val fragment: ChatFragment, private val content: MessageContent) : IAudioPlayListener{
    override fun onStart(uri: Uri) {
        uiMessage.isPlaying = true
        val message: Message = uiMessage.message
        message.receivedStatus.setListened()
        // The listened flag is changed on the shared status object first, then saved, so the
        // in-memory message and the stored message agree.
        RongIMClient.getInstance().setMessageReceivedStatus(
            message.messageId,
            message.receivedStatus,
            null
        )
        // Only received destruct messages pause their countdown. readTime is reset to 0 before the
        // countdown stops.
        if (message.content.isDestruct && message.messageDirection === Message.MessageDirection.RECEIVE) {
            uiMessage.readTime = 0
            DestructManager.getInstance().stopDestruct(uiMessage.message)
        }

        fragment.mMessageViewModel.refreshSingleMessage(uiMessage)

    }

    override fun onStop(uri: Uri) {
        uiMessage.isPlaying = false
        // The countdown resumes when playback ends early as well as when it completes, so an
        // interrupted clip still counts toward destruction.
        if (content.isDestruct && uiMessage.message.messageDirection === Message.MessageDirection.RECEIVE) {
            DestructManager.getInstance().startDestruct(uiMessage.message)

        }
        fragment.mMessageViewModel.refreshSingleMessage(uiMessage)

    }

    override fun onComplete(uri: Uri) {
        uiMessage.isPlaying = false
        if (content.isDestruct && uiMessage.message.messageDirection === Message.MessageDirection.RECEIVE) {
            DestructManager.getInstance().startDestruct(uiMessage.message)
            fragment.mMessageViewModel.refreshSingleMessage(uiMessage)
        } else {
            fragment.mMessageViewModel.refreshSingleMessage(uiMessage)
            ExecutorHelper.getInstance().mainThread().execute(
                Runnable {

                })
        }
    }


}
