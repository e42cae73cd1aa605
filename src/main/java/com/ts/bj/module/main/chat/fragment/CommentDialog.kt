/*
 * Dialog for commenting on one chat message. It shows the message text and caps the input at 800
 * characters with a live counter. On submit it stores the text on the fragment, then asks the chat
 * view model to send it with the current uid, the target id, the message's uId and the UiMessage
 * itself. The close icon dismisses it; outside taps do not.
 */
package com.ts.bj.module.main.chat.fragment

import android.content.Context
import android.text.InputFilter
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.ts.bj.libcommon.dialog.CustomDialog
import com.ts.bj.libcommon.manager.AccountManager
import com.ts.bj.module.main.R
import io.rong.imkit.model.UiMessage

class CommentDialog(
    private val msg: String,private val fragment: ChatFragment,
    private val Msg: UiMessage, context: Context
): CustomDialog(context) {
    override fun layoutId(): Int {
        return R.layout.dialog_item_chat
    }

    override fun convert(holder: Holder): Boolean {
        val ivClose = holder.getView<AppCompatImageView>(R.id.iv_close)
        val tvNum = holder.getView<AppCompatTextView>(R.id.tv_num)
        val inputComment = holder.getView<AppCompatEditText>(R.id.et_input_comment)
        val tvSubmit = holder.getView<AppCompatTextView>(R.id.tv_submit)
        val msgContent = holder.getView<AppCompatTextView>(R.id.msg_content)
        msgContent.text = msg
        ivClose.setOnClickListener {
            dismiss()
        }
        // The filter truncates typed or pasted text at 800 characters, so the counter never goes
        // past 800/800.
        inputComment.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(800))
        inputComment.addTextChangedListener(CommentTextWatcher(tvNum, inputComment))
        tvSubmit.setOnClickListener {
            // Empty input does nothing and leaves the dialog open; whitespace-only text counts as
            // non-empty and is sent.
            if(inputComment.text!!.isNotEmpty()){
                fragment.commentContent = inputComment.text.toString()
                // If chatViewModel is null nothing is sent, but commentContent is still set and
                // the dialog still closes.
                fragment.chatViewModel?.sendCommend(AccountManager.getInstances().uid.toString(),fragment.targetId,
                    Msg.message.uId,inputComment.text.toString(), Msg
                )
                dismiss()
            }
        }
        return false
    }


    override fun canceledOnTouchOutSide(): Boolean {
        return false
    }
}
