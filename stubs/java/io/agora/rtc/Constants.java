/*
 * Stand-in for Agora RTC 3.x's Constants, written from the app's calls (channel profile and
 * client role) and from the callbacks this folder's RtcEngine makes (remote video states, the
 * reasons a user goes offline).
 */
package io.agora.rtc;

public final class Constants {
    public static final int CHANNEL_PROFILE_COMMUNICATION = 0;
    public static final int CHANNEL_PROFILE_LIVE_BROADCASTING = 1;

    public static final int CLIENT_ROLE_BROADCASTER = 1;
    public static final int CLIENT_ROLE_AUDIENCE = 2;

    public static final int REMOTE_VIDEO_STATE_STARTING = 1;
    public static final int REMOTE_VIDEO_STATE_DECODING = 2;
    public static final int REMOTE_VIDEO_STATE_REASON_INTERNAL = 0;

    public static final int USER_OFFLINE_QUIT = 0;
    public static final int USER_OFFLINE_BECOME_AUDIENCE = 2;

    private Constants() {
    }
}
