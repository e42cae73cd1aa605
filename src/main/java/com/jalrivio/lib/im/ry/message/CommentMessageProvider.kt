/*
 * Shows a comment-type chat message as its own list row. The init block turns off the kit's
 * content bubble and keeps the sender portrait. onCreateMessageContentViewHolder inflates
 * rc_comment_list_item, and bindMessageContentViewHolder fills its title, gives lin_comment a
 * bubble background and forwards taps on that block to the list listener. In the conversation list
 * the row is summarised by the fixed message_record string, never by the comment text.
 */
package com.jalrivio.lib.im.ry.message

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import com.jalrivio.lib.im.R

import io.rong.imkit.conversation.messgelist.provider.BaseMessageItemProvider
import io.rong.imkit.model.UiMessage
import io.rong.imkit.widget.adapter.IViewProviderListener
import io.rong.imkit.widget.adapter.ViewHolder
import io.rong.imlib.model.MessageContent

class CommentMessageProvider : BaseMessageItemProvider<CommentMessage>() {

    init {
        mConfig.showContentBubble = false;
        mConfig.showPortrait = true;
    }


    /**
     * 会话列表中显示的摘要
     */
    override fun getSummarySpannable(context: Context, message: CommentMessage?): Spannable {
        return SpannableString(context.getString(R.string.message_record))
    }



    /**
     * 此方法用于确认是否是当前Provider对应的消息类型
     */
    override fun isMessageViewType(messageContent: MessageContent?): Boolean {
        return messageContent is CommentMessage
    }

    /**
     * 通过inflate布局，创建ViewHolder
     */
    override fun onCreateMessageContentViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.rc_comment_list_item, parent, false)
        return ViewHolder(parent.context, view)
    }

    /**
     * 刷新adapter数据时触发，比如收发消息，加载更多消息等。
     * 此方法的内容处理一般用于处理自定义消息展示参数逻辑。
     */
    override fun bindMessageContentViewHolder(
        holder: ViewHolder,
        parentHolder: ViewHolder,
        message: CommentMessage,
        uiMessage: UiMessage,
        position: Int,
        list: List<UiMessage>,
        listener: IViewProviderListener<UiMessage>
    ) {
        // When commentTitle is null or empty, tv_comment_title is cleared. Otherwise a prefix
        // is chosen by substring tests on the title: "a/b.jpg" gets the comment prefix plus the
        // image label, "x.mp3" gets the voice label, and any other title is appended as text.
        if (message.commentTitle != null && message.commentTitle?.length!! > 0) {

            // The tests match anywhere in the string, not only at the end, and the image checks
            // run first, so "clip.mp3.png" is shown as an image.
            if (message.commentTitle!!.contains(".png") || message.commentTitle!!.contains(".jpeg")||  message.commentTitle!!.contains(".jpg") ) {
                holder.setText(R.id.tv_comment_title,holder.context?.getString(R.string.rc_msg_comment)+holder.context?.getString(R.string.rc_message_content_image))
            }else if (message.commentTitle!!.contains(".mp3")) {
                holder.setText(R.id.tv_comment_title,holder.context?.getString(R.string.rc_msg_comment)+holder.context?.getString(R.string.rc_message_content_voice))

            }else{
                Log.e("CommentMessage","======message========="+message.analyze)

                // A null or empty analyze selects the plain comment prefix, while any non-empty
                // value switches to rc_comment_analyze; commentTitle is appended in both cases.
                if (TextUtils.isEmpty(message.analyze)){
                    holder.setText(R.id.tv_comment_title,holder.context?.getString(R.string.rc_msg_comment)+message.commentTitle)
                }else{
                    holder.setText(R.id.tv_comment_title,holder.context?.getString(R.string.rc_comment_analyze)+message.commentTitle)
                }
            }
        } else {
            holder.setText(R.id.tv_comment_title, "")
        }


        val layout = holder.getView<View>(R.id.lin_comment) as LinearLayout

        // The init block turns the kit's bubble off, so the row sets its own bubble drawable,
        // always the left-side one whichever side the message is on.
        holder.setBackgroundDrawable(R.id.lin_comment, holder.context.getDrawable(R.drawable.rc_ic_bubble_left))


        // A tap on the whole comment block calls onViewClick with the fixed code -15 and this
        // row's UiMessage; what that code triggers is decided by the listener's owner.
        layout.setOnClickListener {
            listener.onViewClick(-15, uiMessage);
        }

    }

    /**
     * 判断用户单击操作。
     */
    override fun onItemClick(
        holder: ViewHolder?,
        message: CommentMessage?,
        uiMessage: UiMessage?,
        position: Int,
        list: List<UiMessage>?,
        listener: IViewProviderListener<UiMessage>?
    ): Boolean {
        // Returns false for every tap, because this row's click handling is the lin_comment
        // listener set during binding.
        return false
    }


}
