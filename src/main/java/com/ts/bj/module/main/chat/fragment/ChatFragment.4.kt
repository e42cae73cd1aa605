/*
 * Runs the chat conversation screen on top of the IM kit's conversation fragment. It routes to the
 * video waiting, profile detail and group audio screens, and it shows or hides a gift panel inside
 * the extension container. It passes message refreshes and removals to the inherited message view
 * model. initGroupView splits group chats from one-to-one chats. The one-to-one path requests
 * quick replies and level data, then initChatSocial observes the results to place the gift tip and
 * free-count labels, set the intercept level and record alerts. conversationType, targetId and
 * mViewModel are lateinit, so they must be assigned before initGroupView runs.
 */
package com.ts.bj.module.main.chat.fragment

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import com.alibaba.android.arouter.launcher.ARouter
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import com.ts.bj.libcommon.base.BaseApplication
import com.ts.bj.libcommon.bean.FlowClickBean
import com.ts.bj.libcommon.bean.GroupStartAudioBean
import com.ts.bj.libcommon.utils.StringUtils
import com.ts.bj.libcommon.utils.TSLog
import com.ts.bj.libcommon.utils.ToastUtils
import com.ts.bj.libcommon.widget.gift.GiftPluginBoard
import com.ts.bj.module.main.R
import com.ts.bj.module.main.adapter.ChatSocialAdapter
import com.ts.bj.module.main.chat.ChatActivity
import com.ts.bj.module.main.chat.ChatViewModel
import io.rong.imkit.conversation.ConversationFragment
import io.rong.imkit.conversation.extension.InputMode
import io.rong.imkit.event.uievent.PageEvent
import io.rong.imkit.event.uievent.ShowLongClickDialogEvent
import io.rong.imlib.model.Message
import org.json.JSONObject
import pub.devrel.easypermissions.EasyPermissions

/**
 * Also implements the permission callbacks, so it can take part in EasyPermissions request flows.
 */
class ChatFragment : ConversationFragment(), EasyPermissions.PermissionCallbacks {
    private var mViewGroup: ViewGroup? = null
    private var giftPlugin: GiftPluginBoard? = null
    /**
     * Compared only against "group". Any other value is treated as a one-to-one chat, both here
     * and in toggleGiftBoard.
     */
    private lateinit var conversationType: String
    internal lateinit var targetId: String
    internal lateinit var mViewModel: ChatFragmentViewModel
    var chatViewModel: ChatViewModel? = null
    /**
     * Sent as the "name" property on both voice application tracking events. It stays "" unless
     * something assigns it first.
     */
    var chatMediaInt: String = ""//接语音int
    private var imFree: AppCompatTextView? = null //IM免费次数
    private var giftTip: AppCompatTextView? = null
    private var giftView: View? = null
    private var ivCommon: ImageView? = null
    private var ivGift: ImageView? = null
    private var addAsk: ImageView? = null
    private var viewAsk: View? = null
    internal var chatSocialAdapter: ChatSocialAdapter? = null
    private var chatActivity: ChatActivity? = null
    /**
     * Only overwritten when remind_bool is true, so a later emission with remind_bool false keeps
     * the earlier alert text.
     */
    private var antiAlert: String? = null//反诈评估内容提醒
    /**
     * Null until the first level data arrives. After that it is "2" when audio_button is true and
     * "1" otherwise.
     */
    private var msgIntercept: String? = null//拦截程度 1全拦截 2话题类拦截

    private fun openVideoWaiting(chatFragment: ChatFragment, view: View) {
        //判断当前是否有小窗
        if (!BaseApplication.sInstance.showSmallWindows) {

            val ret = ARouter.getInstance().build("/video/waiting")
            // Passes the chat partner's targetId as "uid", along with fixed type, method and
            // scenario strings for the waiting route.
            ret.withString("uid", chatFragment.targetId)
                    .withString("type", "from")
                    .withString("method", "2")
                    .withString("scenario", "4")
                    .navigation()
        } else {
            ToastUtils.show(R.string.rc_voip_occupying)
        }
    }

    private fun toggleGiftBoard(chatFragment: ChatFragment, view: View) {
        // The gift board never opens in group conversations.
        if (chatFragment.conversationType == "group") return

        // Hides the soft keyboard first so it does not cover the board that is about to open.
        chatFragment.extensionViewModel?.setSoftInputKeyBoard(false)
        val viewGroup = chatFragment.mViewGroup
        val giftView = viewGroup?.let { chatFragment.giftPlugin?.view }
        if (viewGroup != null && giftView != null) {
            // A tap while the container is visible and already holds the gift view closes the
            // board. Otherwise the container's current contents, such as another plugin panel, are
            // replaced by the gift view, and the board opens.
            if (viewGroup.visibility == View.VISIBLE && viewGroup.indexOfChild(giftView) != -1) {
                chatFragment.extensionViewModel?.extensionBoardState?.postValue(false)
            } else {
                viewGroup.removeAllViews()
                viewGroup.addView(giftView)
                viewGroup.visibility = View.VISIBLE
                // The input mode is posted as Other before the board state becomes true. Both
                // values are posted, so observers receive them asynchronously on the main thread.
                chatFragment.extensionViewModel?.inputModeLiveData?.postValue(InputMode.Other)
                chatFragment.extensionViewModel?.extensionBoardState?.postValue(true)
            }
        }
    }
    @Suppress("UNUSED_PARAMETER")
    private fun openDetail(chatFragment: ChatFragment, view: View) {
        // Set before navigating, so the detail screen can read where the visit came from.
        BaseApplication.sInstance.profileFrom="聊天页面大头像"
        val ret = ARouter.getInstance().build("/main/detail")
        ret.withString("uid", chatFragment.targetId)
                .navigation()
    }

    private fun removeMessage(chatFragment: ChatFragment, message: Message) {
        chatFragment.mMessageViewModel?.removeAndUpdate(message)
    }

    private fun showFlow(chatFragment: ChatFragment, bean: FlowClickBean) {
        chatFragment.showFlowDialog(bean)
    }

    private fun openGroupAudio(chatFragment: ChatFragment, bean: GroupStartAudioBean) {
        //跳转语音
        val ret = ARouter.getInstance().build("/group/audio")
        // All group extras come from chatActivity's groupUser. If either is null, those extras are
        // null strings and only the token and audio id are set.
        ret.withString("channelName", chatFragment.chatActivity?.groupUser?.group_id)
                .withString("AgoraToken", bean.agora_token)
                .withString("id", bean.audio_id)
                .withString("userbg", chatFragment.chatActivity?.groupUser?.group_avatar)
                .withString("username", chatFragment.chatActivity?.groupUser?.group_name)
                .withString("touid", chatFragment.chatActivity?.groupUser?.group_id)
                .navigation()
    }

    private fun refreshMessages(chatFragment: ChatFragment, list: ArrayList<*>) {
        TSLog.e("消息状态改变 ： " + list)
        // The list is untyped, so only Message elements are refreshed and anything else is
        // skipped.
        for (any in list) {
            if (any is Message) {
                chatFragment.mMessageViewModel?.refreshMessage(any)
            }
        }
        TSLog.e("消息更新后 ： " + list)
    }

    private fun refreshUnlock(chatFragment: ChatFragment, message: Message) {
        TSLog.e("message unlock $message")
        chatFragment.mMessageViewModel?.refreshUnlockMessage(message)
    }

    private fun checkPageEvent(pageEvent: PageEvent) {
        when (pageEvent) {
            is ShowLongClickDialogEvent -> {
            }
        }
    }

    private fun initGroupView() {
        //群隐藏语音通话 礼物
        if (conversationType != "group") {
            mViewModel.getQuickBean()
            //单聊
            chatViewModel?.friendFragmentLevel(targetId)
            initChatSocial()
        } else {
            // INVISIBLE keeps the layout space of the common icon and labels, while GONE removes
            // the gift icon and gift view from the layout entirely.
            ivCommon?.visibility = View.INVISIBLE
            ivGift?.visibility = View.GONE
            giftView?.visibility = View.GONE
            giftTip?.visibility = View.INVISIBLE
            imFree?.visibility = View.INVISIBLE
        }
    }
    private fun initChatSocial() {
        // A new adapter is created on every call, replacing any earlier instance.
        chatSocialAdapter = ChatSocialAdapter(requireContext())
        //获取社交信息
        chatActivity?.viewmodel?.userSocialConfig?.observe(viewLifecycleOwner, Observer {
            // The list is applied only when it is non-empty and hide does not contain "2".
            // Otherwise the adapter keeps whatever it held before.
            if (!it.list.isNullOrEmpty() && !it.hide.contains("2")){
                chatSocialAdapter?.setNewInstance(it.list)
            }
        })

        //直播跟礼物说明
        chatViewModel?.fragmentlevelData?.observe(viewLifecycleOwner, Observer {
            if (StringUtils.isSpace(it.gift_text)) {
                giftTip?.visibility = View.GONE
            } else {
                giftTip?.visibility = View.VISIBLE
                giftTip?.text = it.gift_text
            }

            // With the audio button, imFree moves to bias 0.56 and the gift tip to 0.78, and the
            // ask controls appear. Without it, the labels sit at 0.72 and 0.96 and the ask
            // controls are removed.
            if (it.audio_button) {
                val lp1 = imFree?.layoutParams as ConstraintLayout.LayoutParams
                lp1.horizontalBias = 0.56F
                imFree?.layoutParams = lp1
                val lp2 = giftTip?.layoutParams as ConstraintLayout.LayoutParams
                lp2.horizontalBias = 0.78F
                giftTip?.layoutParams = lp2
                msgIntercept= "2"
                addAsk?.visibility=View.VISIBLE//添加弹窗
                viewAsk?.visibility=View.VISIBLE //添加弹窗
            } else {
                val lp1 = imFree?.layoutParams as ConstraintLayout.LayoutParams
                lp1.horizontalBias = 0.72F
                imFree?.layoutParams = lp1
                val lp2 = giftTip?.layoutParams as ConstraintLayout.LayoutParams
                lp2.horizontalBias = 0.96F
                giftTip?.layoutParams = lp2
                msgIntercept= "1"
                addAsk?.visibility=View.GONE//添加弹窗
                viewAsk?.visibility=View.GONE //添加弹窗
            }

            // The translate count and the porn alert are applied on every emission, whatever the
            // other flags are.
            setTranslateNum(it.translate_num)

            setPornAlert(it.remind_bool, it.porn_alert)
            if (it.remind_bool) {
                antiAlert = it.anti_fraud_alert
            }
        })
        //语音申请
        mViewModel.accountApply.observe(requireActivity(), Observer {
            if (!StringUtils.isSpace(it.text)) {
                val properties = JSONObject()
                properties.put("name", chatMediaInt)
                SensorsDataAPI.sharedInstance().track("chat_media_lowInt", properties)
                showLevelLimitDialog(it.text, "account")
            } else {
                val properties = JSONObject()
                properties.put("name", chatMediaInt)
                SensorsDataAPI.sharedInstance().track("chat_media_applysucc", properties)
                ToastUtils.show(getString(R.string.account_suc))
            }
        })
    }
}
