/*
 * Acts as a pass-through screen that does its work in initData and then closes itself. It first
 * stops and clears the notification timer held on BaseApplication.sInstance. It then reads intent
 * extras to choose one of three destinations: a private chat, a group audio wait screen or a
 * one-to-one video wait screen. After navigating, it clears all notifications and finishes with
 * supportFinishAfterTransition.
 */
package com.ts.bj.libcommon.backskip

import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import com.alibaba.android.arouter.launcher.ARouter
import com.ts.bj.libcommon.R
import com.ts.bj.libcommon.base.BaseActivity
import com.ts.bj.libcommon.base.BaseApplication
import com.ts.bj.libcommon.utils.NotificationUtils
import com.ts.bj.libcommon.utils.StringUtils
import com.ts.bj.libcommon.utils.TSLog
import io.rong.imkit.utils.RouteUtils
import io.rong.imlib.model.Conversation

class BackSkipVideoActivity : BaseActivity<BackSkipViewModel>() {
    override fun initViewModel(): BackSkipViewModel {
        return ViewModelProvider.NewInstanceFactory().create(
            BackSkipViewModel::class.java
        )
    }

    override fun layoutId(): Int {
        return R.layout.activity_back_skip
    }

    override fun initView() {}
    override fun initData() {
        val intent: Intent? = intent
        // The timer is shared through the application singleton, so it is cancelled, purged and
        // set to null before routing; other code that reads the field then sees no timer.
        val notificationTimer = BaseApplication.sInstance.notificationTimer
        if (notificationTimer != null) {
            notificationTimer.cancel()
            notificationTimer.purge()
            BaseApplication.sInstance.notificationTimer = null
        }
        // With a null intent nothing is routed, and this method does not finish the activity.
        if (intent != null) {
            // A non-null "uid" extra takes priority and opens a private conversation; "nickname"
            // becomes the conversation title and may be null.
            if (intent.getStringExtra("uid") != null) {
                val mTargetId = intent.getStringExtra("uid")
                val mTitle = intent.getStringExtra("nickname")
                val bundle = Bundle()
                bundle.putString("title", mTitle)
                TSLog.e(
                    "RY",
                    "跳转=====BackSkipVideoActivity=====" + intent.getStringExtra("uid")
                )
                RouteUtils.routeToConversationActivity(
                    mContext,
                    Conversation.ConversationType.PRIVATE,
                    mTargetId,
                    bundle
                )
                NotificationUtils.clearAllNotification(this)
                // Finishing right after the route call keeps this screen from staying under the
                // destination.
                supportFinishAfterTransition()
            } else {
                val groupName = intent.getStringExtra("groupName")
                val groupAvatar = intent.getStringExtra("groupAvatar")
                // The group branch runs only when StringUtils.isSpace rejects both the avatar and
                // the name; otherwise control falls through to the one-to-one video branch.
                if (!StringUtils.isSpace(groupAvatar) && !StringUtils.isSpace(groupName)) {
                    // "type" is always "to" here; the remaining values are forwarded from the
                    // intent unchanged and may be null.
                    ARouter.getInstance().build("/group/wait/audio")
                        .withString("channelName", intent.getStringExtra("channelName"))
                        .withString("AgoraToken", intent.getStringExtra("AgoraToken"))
                        .withString("id", intent.getStringExtra("id"))
                        .withString("type", "to")
                        .withString("method", intent.getStringExtra("method"))
                        .withString("groupName", groupName)
                        .withString("groupAvatar", groupAvatar)
                        .navigation()
                    NotificationUtils.clearAllNotification(this)
                    supportFinishAfterTransition()
                } else {
                    val avatar = intent.getStringExtra("avatar")
                    val nickname = intent.getStringExtra("nickname")
                    val age = intent.getStringExtra("age")
                    val genders = intent.getStringExtra("gender")
                    var channelName = intent.getStringExtra("channelName")
                    // A missing channel name becomes empty so the split below still has a string
                    // to work on.
                    if (channelName == null) {
                        channelName = ""
                    }
                    // The uid is the text before the first underscore: "123_456" gives "123", a
                    // name with no underscore gives the whole name, and an empty name gives "".
                    val uid = channelName.split("_").toTypedArray()[0]
                    ARouter.getInstance().build("/video/waiting").withString("uid", uid)
                        .withString("channelName", channelName)
                        .withString("AgoraToken", intent.getStringExtra("AgoraToken"))
                        .withString("userbg", avatar)
                        .withString("username", nickname)
                        .withString("gender", genders ?: "")
                        .withString("age", age).withString("id", intent.getStringExtra("id"))
                        .withString("type", "to")
                        .withString("method", intent.getStringExtra("method"))
                        .navigation()
                    NotificationUtils.clearAllNotification(this)
                    supportFinishAfterTransition()
                }
            }
        }
    }

    override fun loadFail(code: Int) {}
    /**
     * The activity itself is returned as the load target.
     */
    override fun getLoadTarget(): Any {
        return this
    }

    override fun initDataObserver() {}
}
