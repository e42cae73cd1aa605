/*
 * Stand-in for Agora RTC 3.x's IRtcEngineEventHandler, written from the app's calls: the app's
 * RtcEngineEventHandlerProxy extends it and forwards the callbacks that the app's
 * RtcEngineEventHandler lists; onLeaveChannel ends a leave. Every method does nothing here.
 * This folder's RtcEngine calls them on the main thread.
 */
package io.agora.rtc;

import io.agora.rtc.models.UserInfo;

public abstract class IRtcEngineEventHandler {
    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
    }

    public void onLeaveChannel(RtcStats stats) {
    }

    public void onUserJoined(int uid, int elapsed) {
    }

    public void onUserOffline(int uid, int reason) {
    }

    public void onUserInfoUpdated(int uid, UserInfo userInfo) {
    }

    public void onRemoteVideoStateChanged(int uid, int state, int reason, int elapsed) {
    }

    public void onFirstRemoteVideoFrame(int uid, int width, int height, int elapsed) {
    }

    public void onTokenPrivilegeWillExpire(String token) {
    }

    public void onError(int err) {
    }

    public void onConnectionLost() {
    }

    /** What a leave reports: seconds spent in the channel and the users still in it, this one included. */
    public static class RtcStats {
        public int totalDuration;
        public int users;
    }
}
