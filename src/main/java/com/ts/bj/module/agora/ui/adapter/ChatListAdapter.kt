/*
 * Renders a chat message list on BaseQuickAdapter with two row kinds: a video header for messages
 * whose destructTime starts with "video=", and a normal message row for the rest.
 * getDefItemViewType picks the kind and onCreateDefViewHolder inflates the matching holder class.
 * convert branches on that holder class to fill in the text and avatar. setDataCollection replaces
 * the list. It does a full refresh when the list goes from empty to non-empty or back, and
 * otherwise runs a DiffUtil pass in which MessageDiffCallBack compares the current data with the
 * new list.
 */
package com.ts.bj.module.agora.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListUpdateCallback
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jalrivio.lib.im.manager.ImUserManager
import com.jalrivio.lib.im.ry.message.CustomTempMessage
import com.ts.bj.libcommon.manager.AccountManager
import com.ts.bj.libcommon.picture.GlideEngine
import com.ts.bj.libcommon.utils.StringUtils
import com.ts.bj.libcommon.utils.TSLog
import com.ts.bj.module.agora.R
import io.rong.imkit.model.UiMessage
import io.rong.imkit.utils.TextViewUtils
import io.rong.imlib.model.Message

class ChatListAdapter @JvmOverloads constructor(data: MutableList<UiMessage?>? = null) :
    BaseQuickAdapter<UiMessage?, BaseViewHolder>(R.layout.item_chat_message, data) {
    /**
     * Blank means no override. For received messages, convert then uses the sender's cached IM
     * user instead.
     */
    var itemAvatar = "";
    /**
     * Stays -1 until a video header row is bound, then holds that row's adapter position.
     */
    var headerPos = -1

    var mDiffCallback = MessageDiffCallBack()
    // Messages whose destructTime starts with "video=" are shown as a video header (type 0)
    override fun getDefItemViewType(position: Int): Int {
        return if (data[position]!!.destructTime?.startsWith("video=") == true) {
            0
        } else {
            1
        }
    }

    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        // convert chooses its branch by this holder class, not by the view type number.
        return if (viewType == 0) {
            VideoHeaderViewHolder(
                LayoutInflater.from(context).inflate(
                    R.layout.layout_video_chat_view,
                    parent, false
                )
            )
        } else {
            ChatListViewHolder(
                LayoutInflater.from(context).inflate(
                    R.layout.item_chat_message,
                    parent, false
                )
            )
        }
    }


    fun setAvatarItem(avatar: String) {
        TSLog.i("chatlistadapter====", avatar)
        itemAvatar = avatar
        notifyDataSetChanged()
    }

    override fun convert(holder: BaseViewHolder, item: UiMessage?) {
        if (holder is ChatListViewHolder) {
            val textView = holder.getView<TextView>(R.id.tv_msg)
            if (item!!.message.content is CustomTempMessage) {

                // The spannable is built once per UiMessage and cached on it, so later binds of
                // the same message reuse it.
                if (item.contentSpannable == null) {
                    item.contentSpannable = TextViewUtils.getSpannable(
                        (item.message.content as CustomTempMessage).content
                    ) { spannable ->
                        item.contentSpannable = spannable
                        // By the time the callback arrives, this TextView may have been rebound to
                        // another message. The text is posted only while the tag still equals this
                        // message's id.
                        if (textView.tag == item.messageId) {
                            textView.post { textView.text = item.contentSpannable }
                        }
                    }
                }
                // Shows whatever spannable is cached now. The callback above updates the view when
                // it delivers one.
                textView.text = item.contentSpannable
            } else {
                // Any content other than CustomTempMessage shows a fixed notice in place of its
                // body.
                textView.text = ("当前版本不支持的消息类型")
            }


            TSLog.i("chatlistadapter====", "=====$itemAvatar")

            // Sent messages always show the signed-in account's avatar. Received ones use
            // itemAvatar if it is set, or else the sender's cached IM user.
            if (Message.MessageDirection.SEND == item.message.messageDirection) {
                GlideEngine.createGlideEngine().loadGridImageWithPlaceholser(
                    context,
                    GlideEngine.ossThumb(AccountManager.getInstances().avatar),
                    R.mipmap.ls_default_avatar,
                    holder.getView(R.id.user_avatar)
                )
            } else {
                var imUser = ImUserManager.getInstance().getImUserFromCache(item.message.senderUserId)
                if (StringUtils.isSpace(itemAvatar)) {
                    GlideEngine.createGlideEngine().loadGridImageWithPlaceholser(
                        context,
                        GlideEngine.ossThumb((imUser).toString()),
                        R.mipmap.ls_default_avatar,
                        holder.getView(R.id.user_avatar)
                    )
                } else {
                    GlideEngine.createGlideEngine().loadGridImageWithPlaceholser(
                        context,
                        GlideEngine.ossThumb(itemAvatar),
                        R.mipmap.ls_default_avatar,
                        holder.getView(R.id.user_avatar)
                    )
                }
            }
        } else if (holder is VideoHeaderViewHolder) {
            // For a destructTime of "video=00:15" the header reads "00:15", because substring(6)
            // drops exactly the six characters of the prefix.
            val textView = holder.getView<TextView>(R.id.tv_msg)
            // Strip the "video=" prefix
            textView.text = item!!.destructTime.substring(6)
            // Updated on every header bind, so if several headers are bound, the last one bound
            // wins.
            headerPos = holder.absoluteAdapterPosition
        }
    }


    /**
     * A null collection counts as empty. With 0 current items and 5 new, or 5 current and 0 new,
     * the full refresh path runs. With 5 current and 6 new, the diff path runs.
     */
    fun setDataCollection(collection: MutableList<UiMessage?>?) {
        var collection = collection
        if (collection == null) {
            collection = ArrayList()
        }
        if (data.isEmpty() && !collection.isEmpty() || data.size > 0 && collection.isEmpty()) {
            clearSet(collection)
            notifyDataSetChanged()
            return
        }
        // The diff must be calculated before clearSet, because MessageDiffCallBack reads data as
        // the old list. After clearSet, both sides would be the new list.
        mDiffCallback.setNewList(collection)
        // detectMoves is false, so a reordering is reported as removals and insertions.
        val diffResult: DiffUtil.DiffResult = DiffUtil.calculateDiff(mDiffCallback, false)
        clearSet(collection)
        diffResult.dispatchUpdatesTo(object : ListUpdateCallback {
            override fun onInserted(position: Int, count: Int) {
                TSLog.e("onInserted  position = $position  count = $count")
                // A message appended to a list of 10 arrives here as position 10, count 1.
                notifyItemRangeInserted(position, count)
            }

            override fun onRemoved(position: Int, count: Int) {
                TSLog.e("onRemoved  position = $position  count = $count")
                notifyItemRangeRemoved(position, count)
            }

            override fun onMoved(fromPosition: Int, toPosition: Int) {
                TSLog.e("onMoved  fromPosition = $fromPosition  toPosition = $toPosition")
                notifyItemMoved(fromPosition, toPosition)
            }

            override fun onChanged(position: Int, count: Int, payload: Any?) {
                TSLog.e("onChanged  position = $position  count = $count")
                notifyItemRangeChanged(position, count, payload)
            }
        })
    }

    /**
     * Copies the elements into the adapter's own data list, so later changes to the caller's list
     * do not change what the adapter holds.
     */
    private fun clearSet(collection: MutableList<UiMessage?>) {
        data.clear()
        data.addAll(collection)
    }

    /**
     * It is an inner class so it can read the adapter's data as the old list. newList must be set
     * through setNewList before DiffUtil runs.
     */
    inner class MessageDiffCallBack : DiffUtil.Callback() {
        private var newList: MutableList<UiMessage?>? = null
        override fun getOldListSize(): Int {
            return if (data != null) data.size else 0
        }

        override fun getNewListSize(): Int {
            return if (newList != null) newList!!.size else 0
        }


        /**
         * Two rows are the same message when their uId values match.
         */
        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return data[oldItemPosition]!!.uId == newList!![newItemPosition]!!.uId
        }


        /**
         * Contents count as changed only when the new item's isChange flag is set. The old item is
         * never compared.
         */
        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return !newList!![newItemPosition]!!.isChange
        }


        fun setNewList(newList: MutableList<UiMessage?>?) {
            this.newList = newList
        }
    }

    /**
     * These are empty subclasses, so that convert can tell the two row kinds apart by holder
     * class.
     */
    class ChatListViewHolder(view: View) : BaseViewHolder(view)

    class VideoHeaderViewHolder(view: View) : BaseViewHolder(view)

}
