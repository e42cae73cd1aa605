/*
 * Shows friend-level text from a FriendLevelBean. When the bean has no level or upgrade text, the
 * button becomes a video-call option that first asks the activity's view model for the
 * conversation's block state. Otherwise the button only closes the dialog. When onDismiss runs, it
 * asks the view model to refresh the wallet for the conversation.
 */
package com.ts.bj.module.main.chat

import android.content.Context
import android.widget.TextView
import com.ts.bj.libcommon.bean.FriendLevelBean
import com.ts.bj.libcommon.dialog.CustomDialog
import com.ts.bj.libcommon.manager.AccountManager
import com.ts.bj.libcommon.utils.ToastUtils
import com.ts.bj.module.main.R

class ChatLevelDialog(
    private val bean: FriendLevelBean,
    private val activity: ChatActivity,
    context: Context
) : CustomDialog(context) {
    override fun layoutId() = R.layout.dialog_chat_level

    override fun convert(holder: Holder): Boolean {
        holder.setText(R.id.titleTv, bean.title)
        holder.setText(R.id.descTv, bean.level_text)
        holder.setText(R.id.nextLevelTv, bean.diff_upgrade_text)
        val okBtn = holder.getView(R.id.okBtn) as TextView
        // The button becomes a call option only when both texts are null or empty. If either text
        // has content, the code falls through to the plain acknowledge button.
        if (bean.level_text.isNullOrEmpty() && bean.diff_upgrade_text.isNullOrEmpty()) {
            okBtn.text = activity.getString(R.string.option_chat)
            okBtn.setOnClickListener { view ->
                view.isEnabled = false
                dismiss()
                // The tapped view is disabled before this request, so repeated taps do not start
                // more lookups. conversationId must be non-null here, or the !! operator throws.
                activity.viewmodel.getBlackSet(
                    activity.conversationId!!,
                    { setBlack ->
                        when (setBlack.black_type) {
                            "0" -> {
                                // A black_type of "0" places the call. "1" and "2" show a toast
                                // chosen by the account's gender, where gender "1" picks the
                                // female text. Any other value does nothing.
                                activity.videoCall(view)
                            }

                            "1" -> {
                                //被屏蔽视频
                                if (AccountManager.instances.gender == "1") {
                                    ToastUtils.show(R.string.main_block_call_one_female)
                                } else {
                                    ToastUtils.show(R.string.main_block_call_one_male)
                                }
                            }

                            "2" -> {
                                // 被升级屏蔽视频
                                if (AccountManager.instances.gender == "1") {
                                    ToastUtils.show(R.string.main_block_call_two_female)
                                } else {
                                    ToastUtils.show(R.string.main_block_call_two_male)
                                }
                            }
                        }
                    },
                    {
                        // If the view model invokes this second callback instead of the first, the
                        // call is placed without a block check.
                        activity.videoCall(view)
                    }
                )
            }
            return false
        }
        okBtn.text = activity.getString(R.string.option_know)
        okBtn.setOnClickListener {
            dismiss()
        }
        return false
    }

    /**
     * Calling toString on a null conversationId yields the string "null" rather than throwing,
     * unlike the !! used for the block lookup.
     */
    override fun onDismiss() {
        activity.viewmodel.accountWallet(activity.conversationId.toString())
    }

    override fun canceledOnTouchOutSide(): Boolean {
        return true
    }
}
