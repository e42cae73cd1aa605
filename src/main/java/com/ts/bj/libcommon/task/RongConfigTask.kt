/*
 * Registers a custom conversation-list provider with the RongCloud IM kit as a startup task that
 * runs on the main thread. The provider accepts only private and system conversations. After the
 * base binding it decorates each row: the online dot comes from UserOnlineStatusManager, the
 * remark title and level badge from FriendsLevelManager, and the official and offer marks from
 * AccountManager lists. Every lookup keys on the conversation's targetId. Several steps write the
 * same love_level view, so their order decides what is finally shown.
 */
package com.ts.bj.libcommon.task

import io.rong.imkit.config.RongConfigCenter
import io.rong.imkit.conversationlist.model.BaseUiConversation
import io.rong.imkit.conversationlist.provider.BaseConversationProvider
import io.rong.imkit.widget.adapter.IViewProviderListener
import io.rong.imkit.widget.adapter.ViewHolder
import io.rong.imlib.model.Conversation
import com.ts.bj.libcommon.R
import com.ts.bj.libcommon.manager.AccountManager
import com.ts.bj.libcommon.manager.FriendsLevelManager
import com.ts.bj.libcommon.socket.UserOnlineStatusManager
import com.ts.bj.libcommon.utils.StringUtils
import com.ts.bj.libcommon.utils.TSLog
import org.jay.launchstarter.Task

//融云会话列表数据显示
class RongConfigTask : Task() {

    override fun run() {
        RongConfigCenter.conversationListConfig()
            .setConversationProvider(object : BaseConversationProvider() {
                // Decides which conversations this provider renders; any other conversation type
                // returns false and is left to other providers.
                override fun isItemViewType(item: BaseUiConversation): Boolean {
                    TSLog.e("bindViewHolder item= " + item.mCore.conversationType)
                    //目前需求展示会话数据筛选
                    return if (Conversation.ConversationType.PRIVATE == item.mCore.conversationType || Conversation.ConversationType.SYSTEM == item.mCore.conversationType)
                        true
                    else
                        false
                }

                override fun bindViewHolder(
                    holder: ViewHolder, uiConversation: BaseUiConversation, position: Int,
                    list: List<BaseUiConversation>?, listener: IViewProviderListener<BaseUiConversation>?
                ) {
                    // The base provider binds the row first, and the steps below only override the
                    // views they touch.
                    super.bindViewHolder(holder, uiConversation, position, list, listener)

                    val conversationCore: Conversation = uiConversation.mCore

                    val uid = conversationCore.targetId
                    TSLog.e("bindViewHolder  targetId = $uid==========pos====$position")
                    // The result feeds setVisible in both states, so a reused row never keeps the
                    // previous conversation's online dot.
                    val online = UserOnlineStatusManager.getInstances().isOnlineWithUid(uid)

                    /**
                     * 在线状态
                     */
                    holder.setVisible(R.id.rc_online_status, online)

                    // The remark replaces the title only when StringUtils.isSpace rejects it;
                    // otherwise the title from the base binding stays.
                    if (!StringUtils.isSpace(
                            FriendsLevelManager.getInstances().remarkWithUid(uid)
                        )
                    ) {
                        holder.setText(
                            R.id.rc_conversation_title,
                            FriendsLevelManager.getInstances().remarkWithUid(uid)
                        )
                    }

                    /**
                     * 官方id显示处理
                     */
                    AccountManager.getInstances().officialId?.let {
                        // An official id hides the level badge here, but the level step below may
                        // show it again.
                        if (it.contains(uid)) {
                            holder.setVisible(R.id.official_id, true)
                            holder.setVisible(R.id.love_level, false)
                        } else {
                            holder.setVisible(R.id.official_id, false)
                        }
                    }

                    /**
                     * 亲密度等级显示处理  1 管理员  2亲密度
                     */
                    if (uid != "admin1"
                        && FriendsLevelManager.getInstances().contains(uid)
                        && FriendsLevelManager.getInstances().levelWithUid(uid).isNotEmpty()
                        && FriendsLevelManager.getInstances().levelWithUid(uid) != "0"
                    ) {
                        // Reached only for a uid other than admin1 that FriendsLevelManager
                        // contains with a non-empty level other than "0". For example, level "3"
                        // shows the badge with the text 3, while "0" or "" hides it.
                        TSLog.e(
                            "bindViewHolder online " + online + "  targetId = " + uid + "========"
                        )
                        holder.setVisible(R.id.love_level, true)
                        holder.setText(
                            R.id.level_tv,
                            FriendsLevelManager.getInstances().levelWithUid(uid)
                        )
                    } else {
                        holder.setVisible(R.id.love_level, false)

                    }

                    /**
                     * 认证及私人订制的显示
                     */
                    if (uid.contains("admin")) {
                        holder.setVisible(R.id.iv_offer_mark, true)
                        holder.setVisible(R.id.love_level, false)
                    } else {
                        // This step runs last, so for any uid containing admin or listed in
                        // officialList, hiding love_level here wins over the level step. A null
                        // list leaves iv_offer_mark and love_level as the earlier steps set them.
                        AccountManager.getInstances().officialList?.let {

                            if (it.contains(uid)) {
                                holder.setVisible(R.id.iv_offer_mark, true)
                                holder.setVisible(R.id.love_level, false)
                            } else {
                                holder.setVisible(R.id.iv_offer_mark, false)
                            }
                        }
                    }
                }
            })
    }

    override fun runOnMainThread(): Boolean {
        return true
    }
}
