/*
 * Plain stand-in for Agora RTC 3.x's RtcEngine, written from the app's calls (RtcEngineManager
 * and the call screens): create, joinChannelWithUserAccount, leaveChannel, renewToken, the video,
 * audio, profile and role settings, setupLocal/RemoteVideo, setVideoSource, and the static
 * CreateRendererView/CreateTextureView (plain views) and getSdkVersion. No media moves and nothing
 * renders; the channels live in this process.
 * Joining calls back onJoinChannelSuccess with the channel and the uid given to the account (one
 * uid per account and app id). Engines of the same app id in the same channel see each other:
 * onUserJoined, onUserInfoUpdated with the account, and, when both have video on, the remote video
 * starting and decoding and its first frame (of the sender's encoder size). Leaving calls back
 * onLeaveChannel and tells the others onUserOffline. In the live-broadcasting profile only
 * broadcasters are seen; a change of role shows or hides the user. Tokens, role, profile and
 * encoder settings are kept and can be read back. Callbacks come on the main thread.
 * Like the SDK, it keeps a log of what it is asked and does in agorasdk.log in the app's external
 * files folder (the app zips and uploads it).
 */
package io.agora.rtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceView;
import android.view.TextureView;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.agora.rtc.mediaio.IVideoSource;
import io.agora.rtc.models.UserInfo;
import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoEncoderConfiguration;

public class RtcEngine {
    private static final int ERR_INVALID_ARGUMENT = -2;
    private static final int ERR_REFUSED = -5;
    private static final int ERR_JOIN_CHANNEL_REJECTED = -17;
    /** Guards the channels and every engine's channel state. */
    private static final Object LOCK = new Object();
    private static final Map<String, List<RtcEngine>> CHANNELS = new HashMap<>();
    private static final Map<String, Integer> UIDS = new HashMap<>();

    private final String appId;
    private final IRtcEngineEventHandler handler;
    private final Handler main = new Handler(Looper.getMainLooper());

    private int channelProfile = Constants.CHANNEL_PROFILE_COMMUNICATION;
    private int clientRole = Constants.CLIENT_ROLE_AUDIENCE;
    private boolean videoEnabled;
    private boolean localAudioEnabled = true;
    private boolean localAudioMuted;
    private boolean frontCamera = true;
    private VideoEncoderConfiguration encoderConfiguration;
    private final List<String> parameters = new ArrayList<>();
    private VideoCanvas localCanvas;
    private final Map<Integer, VideoCanvas> remoteCanvases = new HashMap<>();
    private IVideoSource videoSource;
    private boolean sourceStarted;

    private String token;
    private String channelName;
    private String userAccount;
    private int uid;
    private long joinedAt;

    private final File logFile;

    private RtcEngine(String appId, IRtcEngineEventHandler handler, File logFile) {
        this.appId = appId;
        this.handler = handler;
        this.logFile = logFile;
    }

    public static RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) throws Exception {
        if (context == null) throw new Exception("RtcEngine needs a context");
        if (appId == null || appId.trim().isEmpty()) throw new Exception("RtcEngine needs an app id");
        File dir = context.getExternalFilesDir("");
        RtcEngine engine = new RtcEngine(appId, handler, dir == null ? null : new File(dir, "agorasdk.log"));
        engine.log("create engine, sdk " + getSdkVersion());
        return engine;
    }

    private void log(String line) {
        if (logFile == null) return;
        try (FileWriter w = new FileWriter(logFile, true)) {
            w.write(System.currentTimeMillis() + " " + line + "\n");
        } catch (IOException ignored) {
            // the log is a side matter: a full or missing folder loses lines, not the call
        }
    }

    public static String getSdkVersion() {
        return "3.x stand-in";
    }

    public static SurfaceView CreateRendererView(Context context) {
        return new SurfaceView(context);
    }

    public static TextureView CreateTextureView(Context context) {
        return new TextureView(context);
    }

    public int joinChannelWithUserAccount(String token, String channelName, String userAccount) {
        if (channelName == null || channelName.isEmpty() || userAccount == null || userAccount.isEmpty()) {
            return ERR_INVALID_ARGUMENT;
        }
        synchronized (LOCK) {
            if (this.channelName != null) return ERR_JOIN_CHANNEL_REJECTED;
            this.token = token;
            this.channelName = channelName;
            this.userAccount = userAccount;
            this.uid = uidOf(appId, userAccount);
            this.joinedAt = SystemClock.elapsedRealtime();
            List<RtcEngine> members = members();
            post(h -> h.onJoinChannelSuccess(channelName, uid, 0));
            for (RtcEngine other : members) {
                if (other.seen()) arrive(this, other);
                if (seen()) arrive(other, this);
            }
            members.add(this);
            if (videoEnabled) startSource();
        }
        log("join channel " + channelName + " as " + userAccount + " (uid " + uid + ")");
        return 0;
    }

    public int leaveChannel() {
        synchronized (LOCK) {
            if (channelName == null) return 0;
            List<RtcEngine> members = members();
            members.remove(this);
            if (members.isEmpty()) CHANNELS.remove(key());
            for (RtcEngine other : members) {
                if (seen()) depart(other, this, Constants.USER_OFFLINE_QUIT);
            }
            IRtcEngineEventHandler.RtcStats stats = new IRtcEngineEventHandler.RtcStats();
            stats.totalDuration = (int) ((SystemClock.elapsedRealtime() - joinedAt) / 1000);
            stats.users = members.size() + 1;
            post(h -> h.onLeaveChannel(stats));
            stopSource();
            log("leave channel " + channelName + " after " + stats.totalDuration + " s");
            channelName = null;
            remoteCanvases.clear();
        }
        return 0;
    }

    public int renewToken(String token) {
        if (token == null || token.isEmpty()) return ERR_INVALID_ARGUMENT;
        synchronized (LOCK) {
            this.token = token;
        }
        return 0;
    }

    public int setChannelProfile(int profile) {
        if (profile != Constants.CHANNEL_PROFILE_COMMUNICATION && profile != Constants.CHANNEL_PROFILE_LIVE_BROADCASTING) {
            return ERR_INVALID_ARGUMENT;
        }
        synchronized (LOCK) {
            if (channelName != null) return ERR_REFUSED;
            channelProfile = profile;
        }
        return 0;
    }

    public int setClientRole(int role) {
        if (role != Constants.CLIENT_ROLE_BROADCASTER && role != Constants.CLIENT_ROLE_AUDIENCE) {
            return ERR_INVALID_ARGUMENT;
        }
        synchronized (LOCK) {
            boolean wasSeen = seen();
            clientRole = role;
            if (channelName != null && wasSeen != seen()) {
                for (RtcEngine other : members()) {
                    if (other == this) continue;
                    if (seen()) arrive(other, this);
                    else depart(other, this, Constants.USER_OFFLINE_BECOME_AUDIENCE);
                }
            }
        }
        return 0;
    }

    public int enableVideo() {
        synchronized (LOCK) {
            videoEnabled = true;
            if (channelName != null) startSource();
        }
        return 0;
    }

    public int disableVideo() {
        synchronized (LOCK) {
            videoEnabled = false;
            stopSource();
        }
        return 0;
    }

    public int enableLocalAudio(boolean enabled) {
        localAudioEnabled = enabled;
        return 0;
    }

    public int muteLocalAudioStream(boolean muted) {
        localAudioMuted = muted;
        return 0;
    }

    public int setParameters(String parameters) {
        if (parameters == null) return ERR_INVALID_ARGUMENT;
        this.parameters.add(parameters);
        return 0;
    }

    public int setVideoEncoderConfiguration(VideoEncoderConfiguration configuration) {
        if (configuration == null) return ERR_INVALID_ARGUMENT;
        encoderConfiguration = configuration;
        return 0;
    }

    public int setupLocalVideo(VideoCanvas canvas) {
        localCanvas = canvas;
        return 0;
    }

    public int setupRemoteVideo(VideoCanvas canvas) {
        if (canvas == null) return ERR_INVALID_ARGUMENT;
        synchronized (LOCK) {
            remoteCanvases.put(canvas.uid, canvas);
        }
        return 0;
    }

    public int switchCamera() {
        frontCamera = !frontCamera;
        return 0;
    }

    public boolean setVideoSource(IVideoSource source) {
        synchronized (LOCK) {
            if (videoSource != null) {
                stopSource();
                videoSource.onDispose();
            }
            videoSource = source;
            if (source != null && source.onInitialize() && channelName != null && videoEnabled) startSource();
        }
        return true;
    }

    public String getToken() {
        synchronized (LOCK) {
            return token;
        }
    }

    /** The channel this engine is in, or null. */
    public String getChannelName() {
        synchronized (LOCK) {
            return channelName;
        }
    }

    public int getClientRole() {
        return clientRole;
    }

    public int getChannelProfile() {
        return channelProfile;
    }

    public VideoEncoderConfiguration getVideoEncoderConfiguration() {
        return encoderConfiguration;
    }

    // ---- the in-process channel (callers hold LOCK) ----

    private String key() {
        return appId + '\n' + channelName;
    }

    private List<RtcEngine> members() {
        List<RtcEngine> members = CHANNELS.get(key());
        if (members == null) {
            members = new ArrayList<>();
            CHANNELS.put(key(), members);
        }
        return members;
    }

    private static int uidOf(String appId, String account) {
        String k = appId + '\n' + account;
        Integer uid = UIDS.get(k);
        if (uid == null) {
            uid = 10000 + UIDS.size() + 1;
            UIDS.put(k, uid);
        }
        return uid;
    }

    /** Whether the others in the channel see this user. */
    private boolean seen() {
        return channelProfile != Constants.CHANNEL_PROFILE_LIVE_BROADCASTING
                || clientRole == Constants.CLIENT_ROLE_BROADCASTER;
    }

    /** Tells receiver that user has come into its channel. */
    private static void arrive(RtcEngine receiver, RtcEngine user) {
        int uid = user.uid;
        int elapsed = (int) (SystemClock.elapsedRealtime() - receiver.joinedAt);
        UserInfo info = new UserInfo(uid, user.userAccount);
        boolean video = user.videoEnabled && receiver.videoEnabled;
        int[] size = user.frameSize();
        receiver.post(h -> {
            h.onUserJoined(uid, elapsed);
            h.onUserInfoUpdated(uid, info);
            if (video) {
                h.onRemoteVideoStateChanged(uid, Constants.REMOTE_VIDEO_STATE_STARTING,
                        Constants.REMOTE_VIDEO_STATE_REASON_INTERNAL, elapsed);
                h.onRemoteVideoStateChanged(uid, Constants.REMOTE_VIDEO_STATE_DECODING,
                        Constants.REMOTE_VIDEO_STATE_REASON_INTERNAL, elapsed);
                h.onFirstRemoteVideoFrame(uid, size[0], size[1], elapsed);
            }
        });
    }

    private static void depart(RtcEngine receiver, RtcEngine user, int reason) {
        int uid = user.uid;
        receiver.remoteCanvases.remove(uid);
        receiver.post(h -> h.onUserOffline(uid, reason));
    }

    /** The size of the frames this engine sends: its encoder's, turned as its orientation mode says. */
    private int[] frameSize() {
        VideoEncoderConfiguration c = encoderConfiguration;
        int w = c == null ? VideoEncoderConfiguration.VD_640x360.width : c.dimensions.width;
        int h = c == null ? VideoEncoderConfiguration.VD_640x360.height : c.dimensions.height;
        if (c != null && c.orientationMode == VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_FIXED_PORTRAIT) {
            return new int[]{Math.min(w, h), Math.max(w, h)};
        }
        if (c != null && c.orientationMode == VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_FIXED_LANDSCAPE) {
            return new int[]{Math.max(w, h), Math.min(w, h)};
        }
        return new int[]{w, h};
    }

    private void startSource() {
        if (videoSource != null && !sourceStarted) sourceStarted = videoSource.onStart();
    }

    private void stopSource() {
        if (videoSource != null && sourceStarted) {
            videoSource.onStop();
            sourceStarted = false;
        }
    }

    private interface Callback {
        void on(IRtcEngineEventHandler handler);
    }

    private void post(Callback callback) {
        if (handler != null) main.post(() -> callback.on(handler));
    }
}
