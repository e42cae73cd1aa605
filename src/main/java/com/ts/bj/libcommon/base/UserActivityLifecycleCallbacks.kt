/*
 * Tracks every live activity and which ones are currently visible, and from those decides whether
 * the app is in the foreground or the background. activityList is ordered newest-first on creation
 * and shrinks on destroy, while resumeActivity holds activities from their first resume until they
 * stop; when resumeActivity empties, the app counts as backgrounded. On a background-to-foreground
 * change it posts true on the "appliaction_reception" bus, reopens the video call screen if a call
 * is active, and refreshes online status if enough time has passed. Each first resume also checks
 * whether the newest created activity sits in another task and brings it back. The same list backs
 * current(), count() and the finishing helpers.
 */
package com.ts.bj.libcommon.base

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import com.ts.bj.libcommon.backskip.BackSkipVideoActivity
import com.ts.bj.libcommon.base.BaseApplication.sInstance
import com.ts.bj.libcommon.livedatas.LiveDataBus
import com.ts.bj.libcommon.manager.AccountManager
import com.ts.bj.libcommon.utils.SaveSystemUtil
import com.ts.bj.libcommon.utils.StringUtils
import com.ts.bj.libcommon.utils.TSLog
import com.ts.bj.libcommon.viewmodel.AppLifeCycleViewModel

class UserActivityLifecycleCallbacks : Application.ActivityLifecycleCallbacks, ActivityState {

    // 存储存在的Activity
    override val activityList: MutableList<Activity> = mutableListOf()

    /**
     * Activities that have resumed and not yet stopped; its emptiness is the foreground/background
     * signal used here and by isFront and isOnForeground.
     */
    private val resumeActivity: MutableList<Activity> = mutableListOf()

    /**
     * Simple class names compared against the newest activity in restartSingleInstanceActivity.
     */
    private val callActivityNames = setOf("MatchVideoFuActivity", "MatchWaitingActivity")

    /**
     * Starts true so the very first resume counts as coming to the foreground.
     */
    var applicationIsBackground = true //记录App 是不是后台状态

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        TSLog.e("ActivityLifecycle", "onActivityCreated ${activity.localClassName}")
        activityList.add(0, activity)
    }

    override fun onActivityStarted(activity: Activity) {
        TSLog.e("ActivityLifecycle", "onActivityStarted ${activity.localClassName}")
    }

    override fun onActivityResumed(activity: Activity) {
        TSLog.e("ActivityLifecycle", "onActivityResumed ${activity.localClassName}   ${resumeActivity.contains(activity)}")
        // An activity that is paused and then resumed is still in the set, because removal happens
        // only on stop, so the foreground logic and the restart check run once per start.
        if (!resumeActivity.contains(activity)) {
            resumeActivity.add(activity)
            if (applicationIsBackground) {
                applicationIsBackground = false
                LiveDataBus.get().with("appliaction_reception").postValue(true)
                TSLog.e("ActivityLifecycle", "在前台了")
                // The call screen is reopened only when all three call values are non-blank and
                // the call is flagged active; any blank value skips it.
                if (!StringUtils.isSpace(sInstance.videoChannelName) && !StringUtils.isSpace(sInstance.videoAgoraToken) && !StringUtils.isSpace(
                        sInstance.videoId
                    ) && sInstance.isVideoCallActive
                ) {
                    val intent = Intent(activity, BackSkipVideoActivity::class.java)
                    intent.putExtra("channelName", sInstance.videoChannelName)
                    intent.putExtra("AgoraToken", sInstance.videoAgoraToken)
                    intent.putExtra("id", sInstance.videoId)
                    intent.putExtra("method", sInstance.method)
                    activity.startActivity(intent)
                }
                val saveTime = SaveSystemUtil.backgroundTime
                val currentTime = System.currentTimeMillis()
                TSLog.e("ActivityLifecycle", "saveTime == $saveTime  currentTime == $currentTime ")
                // Runs only when logged in and more than 12 * 60 * 60 * 1000 = 43,200,000 ms have
                // passed since the stored time; the new time is saved only after the update is
                // triggered, and only when the activity can host a ViewModel.
                if (AccountManager.instances.isLogin && (currentTime - saveTime > 12 * 60 * 60 * 1000)) {
                    if (activity is AppCompatActivity) {
                        val viewModel: AppLifeCycleViewModel =
                            ViewModelProvider(activity)[AppLifeCycleViewModel::class.java]
                        viewModel.updateOnlineStatus()
                        SaveSystemUtil.saveBackgroundTime(currentTime)
                    }
                }
                TSLog.e(
                    "ActivityLifecycle",
                    "aaaaaaaaaa=====channelName=====${sInstance.videoChannelName}" + "=========videoAgoraToken===" + "***" + "===videoId=" + sInstance.videoId
                )

            }

            // Runs on every first resume, not only on foreground changes, but acts only when this
            // is the sole resumed activity.
            restartSingleInstanceActivity(activity)
        }
    }

    private fun restartSingleInstanceActivity(activity: Activity) {
        TSLog.e("ActivityLifecycle", "restartSingleInstanceActivity")

        // Launches that carry this extra skip the restart entirely.
        val isClickByFloat = activity.intent.getBooleanExtra("isClickByFloat", false)
        if (isClickByFloat) {
            return
        }
        // Example: activityList [A(task 2), B(task 1)] with only B resumed; A is newest and in
        // another task, so A's class is started again from B.
        if (resumeActivity.size == 1 && activityList.size > 1) {
            val firstActivity = activityList[0]
            if (firstActivity.isFinishing || firstActivity == activity || firstActivity.taskId == activity.taskId) {
                // 如果第一个Activity正在销毁，或者第一个Activity就是当前Activity，或者两个Activity的taskId一样，就不重启界面了。
                return
            }
            val firstActivityPageName = firstActivity::class.java.simpleName
            val isFirstCallActivity = callActivityNames.contains(firstActivityPageName)
            // A leftover call page with no active call is closed instead of being relaunched.
            if (!sInstance.isVideoCallActive && isFirstCallActivity) {
                finishStaleCallPage(firstActivity)
                return
            }
            TSLog.e("ActivityLifecycle", "启动了activity = ${firstActivity::class.java.name}")
            activity.startActivity(Intent(activity, firstActivity::class.java))
        }
    }

    private fun finishStaleCallPage(activity: Activity) {
        if (activity.isFinishing) {
            return
        }
        val pageName = activity::class.java.simpleName
        if (pageName == "MatchVideoFuActivity" || pageName == "MatchWaitingActivity") {
            // Removes the whole task as well as the activity.
            activity.finishAndRemoveTask()
        } else {
            activity.finish()
        }
    }

    override fun onActivityDestroyed(activity: Activity) {
        TSLog.e("ActivityLifecycle", "onActivityDestroyed ${activity.localClassName}")
        activityList.remove(activity)
    }

    override fun onActivityPaused(activity: Activity) {
        TSLog.e("ActivityLifecycle", "onActivityPaused ${activity.localClassName}")
    }

    override fun onActivityStopped(activity: Activity) {
        TSLog.e("ActivityLifecycle", "onActivityStopped ${activity.localClassName}")
        // When the last visible activity stops, other than for a configuration change, the app flips
        // to background and posts false, so the next resume counts as a return.
        resumeActivity.remove(activity)
        if (resumeActivity.isEmpty() && !activity.isChangingConfigurations) {
            applicationIsBackground = true
            LiveDataBus.get().with("appliaction_reception").postValue(false)
            TSLog.e("ActivityLifecycle", "在后台了")
        }
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        TSLog.e("ActivityLifecycle", "onActivitySaveInstanceState ${activity.localClassName}")
    }

    override fun current(): Activity? {
        // Null when no activity exists.
        return activityList.getOrNull(0)
    }

    fun lastActivity(): Activity? {
        // The activity created just before the current one, or null when fewer than two exist.
        return activityList.getOrNull(1)
    }

    override fun count(): Int {
        return activityList.size
    }

    override fun isFront(): Boolean {
        return resumeActivity.size > 0
    }


    /**
     * 跳转到目标界面
     * 清除其他界面
     */
    fun skipToTarget(cls: Class<*>?) {
        if (!activityList.isEmpty()) {
            // The target is started from the newest activity, and then every tracked activity,
            // including that launcher, is finished; the new activity is only added through
            // onActivityCreated afterwards, so it is not finished here.
            current()!!.startActivity(Intent(current(), cls))
            for (a in activityList) {
                a.finish()
            }
        }
    }

    /**
     * 清除指定界面
     */
    fun finishTarget(cls: Class<*>) {
        if (!activityList.isEmpty()) {
            for (a in activityList) {
                // Exact class match, so subclasses of cls stay open.
                if (a.javaClass == cls) {
                    a.finish()
                }
            }
        }
    }

    /**
     * 是否在前台
     */
    /** isOnForeground() in property form, as most callers read it. */
    val isOnForeground: Boolean
        @JvmName("onForegroundProperty") get() = isOnForeground()

    fun isOnForeground(): Boolean {
        return (!resumeActivity.isEmpty())

    }


    override fun finishAllActivity() {
        // Only asks each activity to finish; the list empties as the onActivityDestroyed callbacks
        // arrive.
        for (a in activityList) {
            a.finish()
        }
    }

}
