/*
 * Decides what the chat button does for a given uid. For a friend, it always opens a private
 * conversation titled with the name currently shown in the username view. For a non-friend, the
 * same conversation opens only when the current account's uid string occurs within officialId.
 * Otherwise the say_hi_no_chat string is shown as a toast.
 */
package com.ts.bj.module.main.detail

import android.os.Bundle
import android.widget.TextView
import com.ts.bj.libcommon.manager.AccountManager
import com.ts.bj.module.main.R
import io.rong.imkit.utils.RouteUtils
import io.rong.imlib.model.Conversation

internal class ChatClickHandler(private val activity: MainDetailPageActivity) : Function2<Boolean, String, Unit> {
    override fun invoke(isFriend: Boolean, uid: String) {
        if (isFriend) {
            val titleName = activity.findViewById<TextView>(R.id.username).text.toString()
            val bundle = Bundle()
            bundle.putString("title", titleName)
            RouteUtils.routeToConversationActivity(
                activity.mContext, Conversation.ConversationType.PRIVATE, uid, bundle
            )
        } else {
            // canChat stays false unless the officialId branch opened the conversation, and only
            // then is the toast below skipped.
            var canChat = false
            val superIdH = AccountManager.getInstances().officialId
            if (superIdH != null) {
                if (superIdH.contains(AccountManager.getInstances().uid.toString())) {
                    val titleName = activity.findViewById<TextView>(R.id.username).text.toString()
                    val bundle = Bundle()
                    bundle.putString("title", titleName)
                    RouteUtils.routeToConversationActivity(
                        activity.mContext, Conversation.ConversationType.PRIVATE, uid, bundle
                    )
                    canChat = true
                }
            }
            if (!canChat) {
                val content = activity.getString(R.string.say_hi_no_chat)
                activity.showToast(content)
            }
        }
    }
}
