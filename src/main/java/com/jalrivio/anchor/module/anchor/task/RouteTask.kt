/*
 * Launch task that registers app activities with RouteUtils for three screen types. Conversation,
 * detail preview and image preview navigation then opens ChatActivity, MainDetailPageActivity and
 * PicturePagerActivity.
 */
package com.jalrivio.anchor.module.anchor.task

import com.ts.bj.libcommon.im.activity.PicturePagerActivity
import com.ts.bj.module.main.chat.ChatActivity
import com.ts.bj.module.main.detail.MainDetailPageActivity
import io.rong.imkit.utils.RouteUtils
import org.jay.launchstarter.Task

class RouteTask :  Task() {
    override fun run() {
        RouteUtils.registerActivity(RouteUtils.RongActivityType.ConversationActivity, ChatActivity::class.java)
        RouteUtils.registerActivity(RouteUtils.RongActivityType.DetailPreviewActivity, MainDetailPageActivity::class.java)
        RouteUtils.registerActivity(RouteUtils.RongActivityType.ImagePreviewActivity, PicturePagerActivity::class.java)
    }


}
