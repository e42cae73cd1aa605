/*
 * The one IRtcEngineEventHandler that RtcEngineManager gives the engine: it hands each callback
 * that RtcEngineEventHandler lists on to every handler added, so several screens can listen to the
 * same engine. The list is copied for each callback, so a handler may remove itself while called.
 */
package com.ts.bj.module.agora.manager

import io.agora.rtc.IRtcEngineEventHandler
import io.agora.rtc.models.UserInfo
import java.util.concurrent.CopyOnWriteArrayList

class RtcEngineEventHandlerProxy : IRtcEngineEventHandler() {
    private val handlers = CopyOnWriteArrayList<RtcEngineEventHandler>()

    fun addEventHandler(handler: RtcEngineEventHandler) {
        handlers.addIfAbsent(handler)
    }

    fun removeEventHandler(handler: RtcEngineEventHandler) {
        handlers.remove(handler)
    }

    override fun onTokenPrivilegeWillExpire(token: String?) = handlers.forEach { it.onTokenPrivilegeWillExpire(token) }

    override fun onJoinChannelSuccess(channel: String, uid: Int, elapsed: Int) =
        handlers.forEach { it.onJoinChannelSuccess(channel, uid, elapsed) }

    override fun onFirstRemoteVideoFrame(uid: Int, width: Int, height: Int, elapsed: Int) =
        handlers.forEach { it.onFirstRemoteVideoFrame(uid, width, height, elapsed) }

    override fun onUserJoined(uid: Int, elapsed: Int) = handlers.forEach { it.onUserJoined(uid, elapsed) }

    override fun onUserOffline(uid: Int, reason: Int) = handlers.forEach { it.onUserOffline(uid, reason) }

    override fun onUserInfoUpdated(uid: Int, userInfo: UserInfo?) = handlers.forEach { it.onUserInfoUpdated(uid, userInfo) }

    override fun onError(err: Int) = handlers.forEach { it.onError(err) }

    override fun onRemoteVideoStateChanged(uid: Int, state: Int, reason: Int, elapsed: Int) =
        handlers.forEach { it.onRemoteVideoStateChanged(uid, state, reason, elapsed) }

    override fun onConnectionLost() = handlers.forEach { it.onConnectionLost() }
}
