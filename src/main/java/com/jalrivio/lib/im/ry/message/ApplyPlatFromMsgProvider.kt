/*
 * Renders a chat message type whose content holds HTML markup and an optional account, centred and
 * without bubble, portrait, read state, warning or name in its summary. The conversation-list
 * summary swaps the markup for a localized label. The bound view shows the parsed HTML, the
 * account and its icon when an account is present, and a copy button. The context captured while
 * building the summary or when the copy button is tapped is reused by clickCopy.
 */
package com.jalrivio.lib.im.ry.message

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.text.Html
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.bumptech.glide.Glide
import com.jalrivio.lib.im.R
import io.rong.imkit.conversation.messgelist.provider.BaseMessageItemProvider
import io.rong.imkit.model.UiMessage
import io.rong.imkit.widget.adapter.IViewProviderListener
import io.rong.imkit.widget.adapter.ViewHolder
import io.rong.imlib.model.MessageContent

class ApplyPlatFromMsgProvider : BaseMessageItemProvider<ApplyPlatFromMessage>() {

    /**
     * Set in getSummarySpannable and on a copy tap; clickCopy reads it for the clipboard service and the toast.
     */
    private var mContext: Context? = null

    init {
        mConfig.showContentBubble = false
        mConfig.showReadState = false
        mConfig.centerInHorizontal = true
        mConfig.showWarning = false
        mConfig.showPortrait = false
        mConfig.showSummaryWithName = false
    }


    override fun getSummarySpannable(context: Context?, t: ApplyPlatFromMessage?): Spannable {
        val content = t?.content
        // The markup between the first '<' and the last '>' is replaced by the social media label
        val headText = content?.let { val s = it.indexOf("<"); val e = it.lastIndexOf(">"); if (s in 0..e) it.substring(s, e + 1) else null }
        mContext = context
        return try {
            // A null context or null resources throws NullPointerException at the !! operator,
            // which is caught here to fall back to the unmodified content.
            SpannableString(content?.replace(headText!!, context!!.resources!!.getString(R.string.rc_social_media)).toString())
        } catch (e: NullPointerException) {
            SpannableString(content.toString())
        }
    }

    override fun onCreateMessageContentViewHolder(
        parent: ViewGroup?,
        viewType: Int
    ): ViewHolder {
        val contentView = LayoutInflater.from(parent?.context)
            .inflate(R.layout.rc_apply_platfrom_account, parent, false)
        return ViewHolder(parent?.context, contentView)
    }

    override fun bindMessageContentViewHolder(
        holder: ViewHolder?,
        parentHolder: ViewHolder?,
        t: ApplyPlatFromMessage?,
        uiMessage: UiMessage?,
        position: Int,
        list: List<UiMessage>?,
        listener: IViewProviderListener<UiMessage>?
    ) {
        // The content is parsed as HTML, so its markup shows as styled text rather than literally.
        holder?.getView<AppCompatTextView>(R.id.tv_content)?.text = Html.fromHtml(t?.content)
        // A null or whitespace-only account hides the whole apply group; otherwise the group shows
        // the icon from icon_temp and the account text.
        if (t?.account==null||TextUtils.isEmpty(t.account.trim())) holder?.setVisible(R.id.group_apply,false)
        else{
            holder?.setVisible(R.id.group_apply,true)
            holder?.getView<AppCompatImageView>(R.id.iv_apply_platfrom)?.let { Glide.with(it).load(t?.icon_temp).into(it) }
            holder?.setText(R.id.tv_account,t?.account)
        }
        // The listener captures the account of the message bound now, so a recycled holder copies
        // the account of the message it last showed.
        holder?.getView<AppCompatTextView>(R.id.tv_apply_copy)?.setOnClickListener { mContext = it.context; clickCopy(t?.account) }
    }

    override fun isMessageViewType(messageContent: MessageContent?): Boolean {
        return messageContent is ApplyPlatFromMessage
    }
    public fun clickCopy(data:String?){
        val cmb = mContext?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        cmb.setPrimaryClip(ClipData.newPlainText(null, data!!))
        Toast.makeText(mContext!!, R.string.rc_copy_success, Toast.LENGTH_SHORT).show()
    }
    override fun onItemClick(
        holder: ViewHolder?,
        t: ApplyPlatFromMessage?,
        uiMessage: UiMessage?,
        position: Int,
        list: List<UiMessage>?,
        listener: IViewProviderListener<UiMessage>?
    ): Boolean {
        // Clicks do nothing here; false is returned for every message.
        return false
    }
}
