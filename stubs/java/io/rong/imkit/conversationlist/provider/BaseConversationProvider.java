/*
 * Working replacement for the IM kit's BaseConversationProvider, written from the app's calls: draws
 * a conversation row (portrait, title, last message, its time, unread count) and reports taps on
 * the portrait; the app subclasses it to add its own marks.
 */
package io.rong.imkit.conversationlist.provider;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import io.rong.imkit.R;
import io.rong.imkit.conversationlist.model.BaseUiConversation;
import io.rong.imkit.utils.TimeUtils;
import io.rong.imkit.widget.adapter.IViewProviderListener;
import io.rong.imkit.widget.adapter.ViewHolder;

import java.util.List;

public class BaseConversationProvider {
    public static final int CLICK_ITEM = 0;
    public static final int CLICK_PORTRAIT = -5;

    public boolean isItemViewType(BaseUiConversation item) {
        return true;
    }

    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rc_kit_conversation_item, parent, false);
        return new ViewHolder(parent.getContext(), view);
    }

    public void bindViewHolder(ViewHolder holder, BaseUiConversation uiConversation, int position,
                               List<BaseUiConversation> list, IViewProviderListener<BaseUiConversation> listener) {
        holder.setText(R.id.rc_conversation_title, uiConversation.mTitle);
        holder.setText(R.id.rc_kit_conversation_content, uiConversation.mConversationContent);
        long time = Math.max(uiConversation.mCore.getSentTime(), uiConversation.mCore.getReceivedTime());
        holder.setText(R.id.rc_kit_conversation_time, time > 0 ? TimeUtils.formatTime(holder.getContext(), time) : "");
        int unread = uiConversation.mCore.getUnreadMessageCount();
        holder.setVisible(R.id.rc_kit_conversation_unread, unread > 0);
        holder.setText(R.id.rc_kit_conversation_unread, unread > 99 ? "99+" : String.valueOf(unread));
        ImageView portrait = holder.getView(R.id.rc_kit_conversation_portrait);
        Glide.with(portrait).load(uiConversation.mPortrait).placeholder(R.drawable.rc_kit_default_portrait)
                .error(R.drawable.rc_kit_default_portrait).circleCrop().into(portrait);
        if (listener != null) {
            portrait.setOnClickListener(v -> listener.onViewClick(CLICK_PORTRAIT, uiConversation));
            portrait.setOnLongClickListener(v -> listener.onViewLongClick(CLICK_PORTRAIT, uiConversation));
            holder.itemView.setOnClickListener(v -> listener.onViewClick(CLICK_ITEM, uiConversation));
            holder.itemView.setOnLongClickListener(v -> listener.onViewLongClick(CLICK_ITEM, uiConversation));
        }
    }
}
