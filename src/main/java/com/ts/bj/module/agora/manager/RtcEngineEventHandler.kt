package com.ts.bj.module.agora.manager

import io.agora.rtc.models.UserInfo

/**
 * desc: 声网引擎事件回调
 */
interface RtcEngineEventHandler {

    /**
     * token即将过期
     */
    fun onTokenPrivilegeWillExpire(token: String?)

    /**
     * 加入频道
     */
    fun onJoinChannelSuccess(channel: String, uid: Int, elapsed: Int)

    /**
     * 收到远端首帧视频
     */
    fun onFirstRemoteVideoFrame(uid: Int, width: Int, height: Int, elapsed: Int)

    /**
     * 用户进入
     */
    fun onUserJoined(uid: Int, elapsed: Int)

    /**
     * 用户离开
     */
    fun onUserOffline(uid: Int, reason: Int)

    /**
     * 用户信息更新
     */
    fun onUserInfoUpdated(uid: Int, userInfo: UserInfo?)

    /**
     * 错误
     */
    fun onError(err: Int)

    /**
     * 远端视频状态变化
     */
    fun onRemoteVideoStateChanged(uid: Int, state: Int, reason: Int, elapsed: Int)

    /**
     * 丢失连接
     */
    fun onConnectionLost()

}
