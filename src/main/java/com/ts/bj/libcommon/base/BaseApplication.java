/*
 * Base of the app's Application classes (MyApplication, debug.MainApplication). It keeps the
 * instance in sInstance, registers UserActivityLifecycleCallbacks, runs the start-up tasks of the
 * common library that the subclasses do not dispatch (MMKV first, since SaveSystemUtil reads it,
 * then AppUtils, LoadSir, SmartRefresh, the video player and the IM), and then hands over to the
 * subclass's initContent(). While the app is in the background an incoming call is shown as a
 * full-screen notification that rings until the call is answered or ends. It also holds the app-wide state the screens share: the call in
 * progress (channel, token, id, method, the JSON of a pending invite, the ring and the timer of
 * a call notification), the floating call window flag, the switches from the server, and the
 * labels of where a chat, profile, shop or call was opened from.
 */
package com.ts.bj.libcommon.base;

import android.app.Activity;
import android.app.Application;
import android.media.Ringtone;
import android.media.RingtoneManager;

import com.sensorsdata.analytics.android.sdk.SAConfigOptions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.ts.bj.libcommon.R;
import com.ts.bj.libcommon.bean.SetSwitchBean;
import com.ts.bj.libcommon.task.AppUtilsTask;
import com.ts.bj.libcommon.task.InitIMTask;
import com.ts.bj.libcommon.task.LoadSirTask;
import com.ts.bj.libcommon.task.MMkvTask;
import com.ts.bj.libcommon.task.PayerMaxTask;
import com.ts.bj.libcommon.task.SmartRefreshTask;
import com.ts.bj.libcommon.task.VideoViewTask;
import com.ts.bj.libcommon.utils.NotificationUtils;

import org.jay.launchstarter.TaskDispatcher;

import java.util.Timer;

public abstract class BaseApplication extends Application {

    public static BaseApplication sInstance;

    public static BaseApplication getSInstance() {
        return sInstance;
    }

    /** The app's activities, newest first, and whether it is in the foreground. */
    private final UserActivityLifecycleCallbacks lifecycleCallbacks = new UserActivityLifecycleCallbacks();
    /** The ring of an incoming call shown as a notification. */
    private Ringtone videoSound;

    /** True while a call runs in the floating window instead of its screen. */
    private boolean showSmallWindows = false;
    private SetSwitchBean setSwitchBean;
    /** The tab of the main screen shown last (3 recommend, 4 nearby, 5 new, 6/7 messages). */
    private int mainCurrentTab = 0;
    private String diaShopFrom = "";
    private String profileFrom = "";
    private String chatFrom = "";
    /** The page a call is started from; saveCurrentPageName fixes it for an incoming call. */
    private String currentPageName = "";
    /** "1" video, "2" voice: the kind of the call in progress. */
    private String method = "";
    /** The invite of a call that came while it could not be shown; MainActivity opens it later. */
    private String videoJson = "";
    private String videoId = "";
    private String videoChannelName = "";
    private String videoAgoraToken = "";
    private boolean videoCallActive = false;
    /** Set while a call notification waits for an answer. */
    private Timer notificationTimer;
    private boolean profileAudio = false;
    private boolean textInvitaion = false;
    private int showTestBtn = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        registerActivityLifecycleCallbacks(lifecycleCallbacks);
        TaskDispatcher.init(this);
        TaskDispatcher.createInstance()
                .addTask(new MMkvTask())
                .addTask(new AppUtilsTask())
                .addTask(new LoadSirTask())
                .addTask(new SmartRefreshTask())
                .addTask(new VideoViewTask())
                .addTask(new PayerMaxTask())
                .addTask(new InitIMTask())
                .start();
        initContent();
    }

    public UserActivityLifecycleCallbacks getLifecycleCallbacks() {
        return lifecycleCallbacks;
    }

    /** The activity on top, or null when none is open. */
    public Activity getTopActiveActivity() {
        return lifecycleCallbacks.current();
    }

    /** Starts the analytics SDK; with no server address set its events stay on the device. */
    public void initSensor() {
        SensorsDataAPI.startWithConfigOptions(this, new SAConfigOptions(""));
    }

    /** An incoming call takes as its scenario the page that is open when it arrives. */
    public void saveCurrentPageName() {
        Activity current = lifecycleCallbacks.current();
        if (current != null) {
            currentPageName = current.getClass().getSimpleName();
        }
    }

    /** A video invite that came in the background: keeps the call and rings with a notification. */
    public void startSkipVideo(String targetId, String nickname, String channelName, String token,
                               String id, String method, String avatar, String age, String gender) {
        keepIncomingCall(channelName, token, id, method);
        NotificationUtils.INSTANCE.sendNotificationFullScreen(this, nickname,
                getString(R.string.rc_message_call_voice), channelName, token, id, nickname,
                null, null, avatar, age, gender);
        playVideoSound();
    }

    /** A group voice invite that came in the background, shown as startSkipVideo shows a call. */
    public void startSkipGroupAudio(String targetId, String nickname, String channelName, String token,
                                    String id, String method, String groupName, String groupAvatar) {
        keepIncomingCall(channelName, token, id, method);
        NotificationUtils.INSTANCE.sendNotificationFullScreen(this, groupName,
                getString(R.string.rc_message_content_voice), channelName, token, id, nickname,
                groupName, groupAvatar, null, null, null);
        playVideoSound();
    }

    private void keepIncomingCall(String channelName, String token, String id, String method) {
        videoChannelName = channelName;
        videoAgoraToken = token;
        videoId = id;
        this.method = method;
        markVideoCallActive();
    }

    private void playVideoSound() {
        stopVideoSound();
        videoSound = RingtoneManager.getRingtone(this,
                RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE));
        if (videoSound != null) {
            videoSound.play();
        }
    }

    public void stopVideoSound() {
        if (videoSound != null) {
            videoSound.stop();
            videoSound = null;
        }
    }

    /** The subclass's own start-up work. */
    public abstract void initContent();

    public boolean isLisaLoveAnchor() {
        return "com.ts.lisa.anchor".equals(getPackageName());
    }

    public void markVideoCallActive() {
        videoCallActive = true;
    }

    public void markVideoCallEnded() {
        videoCallActive = false;
    }

    public boolean isVideoCallActive() {
        return videoCallActive;
    }

    /** The scenario sent with a call: the page it was started from or received on. */
    public String getVideoScenario() {
        return currentPageName;
    }

    public boolean getShowSmallWindows() {
        return showSmallWindows;
    }

    public void setShowSmallWindows(boolean showSmallWindows) {
        this.showSmallWindows = showSmallWindows;
    }

    public SetSwitchBean getSetSwitchBean() {
        return setSwitchBean;
    }

    public void setSetSwitchBean(SetSwitchBean setSwitchBean) {
        this.setSwitchBean = setSwitchBean;
    }

    public int getMainCurrentTab() {
        return mainCurrentTab;
    }

    public void setMainCurrentTab(int mainCurrentTab) {
        this.mainCurrentTab = mainCurrentTab;
    }

    public String getDiaShopFrom() {
        return diaShopFrom;
    }

    public void setDiaShopFrom(String diaShopFrom) {
        this.diaShopFrom = diaShopFrom;
    }

    public String getProfileFrom() {
        return profileFrom;
    }

    public void setProfileFrom(String profileFrom) {
        this.profileFrom = profileFrom;
    }

    public String getChatFrom() {
        return chatFrom;
    }

    public void setChatFrom(String chatFrom) {
        this.chatFrom = chatFrom;
    }

    public String getCurrentPageName() {
        return currentPageName;
    }

    public void setCurrentPageName(String currentPageName) {
        this.currentPageName = currentPageName;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getVideoJson() {
        return videoJson;
    }

    public void setVideoJson(String videoJson) {
        this.videoJson = videoJson;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getVideoChannelName() {
        return videoChannelName;
    }

    public void setVideoChannelName(String videoChannelName) {
        this.videoChannelName = videoChannelName;
    }

    public String getVideoAgoraToken() {
        return videoAgoraToken;
    }

    public void setVideoAgoraToken(String videoAgoraToken) {
        this.videoAgoraToken = videoAgoraToken;
    }

    public Timer getNotificationTimer() {
        return notificationTimer;
    }

    public void setNotificationTimer(Timer notificationTimer) {
        this.notificationTimer = notificationTimer;
    }

    public boolean getProfileAudio() {
        return profileAudio;
    }

    public void setProfileAudio(boolean profileAudio) {
        this.profileAudio = profileAudio;
    }

    public boolean getTextInvitaion() {
        return textInvitaion;
    }

    public int getShowTestBtn() {
        return showTestBtn;
    }
}
