/*
 * Working replacement for the IM kit's BaseMessageItemProvider, written from the app's calls: the
 * base of every message provider. It draws the row around the provider's content (time, portrait,
 * name, bubble, sending spinner, failure mark, read state) as mConfig says, reports taps on them
 * to the screen (-5 portrait, -6 portrait long press, -1 failure mark, -4 content long press), and
 * lets the provider create and bind the content and write the conversation list's summary.
 */
package io.rong.imkit.conversation.messgelist.provider;

import android.content.Context;
import android.text.Spannable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;

import io.rong.imkit.R;
import io.rong.imkit.model.UiMessage;
import io.rong.imkit.utils.TimeUtils;
import io.rong.imkit.widget.adapter.IViewProviderListener;
import io.rong.imkit.widget.adapter.ViewHolder;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import java.util.List;

public abstract class BaseMessageItemProvider<T extends MessageContent> {
    /** A time shows above a message sent more than this long after the one before. */
    private static final long TIME_GAP = 3 * 60 * 1000L;
    public static final int CLICK_WARNING = -1;
    public static final int LONG_CLICK_CONTENT = -4;
    public static final int CLICK_PORTRAIT = -5;
    public static final int LONG_CLICK_PORTRAIT = -6;

    protected MessageItemProviderConfig mConfig = new MessageItemProviderConfig();

    protected abstract ViewHolder onCreateMessageContentViewHolder(ViewGroup parent, int viewType);

    protected abstract void bindMessageContentViewHolder(ViewHolder holder, ViewHolder parentHolder, T t, UiMessage uiMessage,
                                                         int position, List<UiMessage> list, IViewProviderListener<UiMessage> listener);

    protected abstract boolean onItemClick(ViewHolder holder, T t, UiMessage uiMessage, int position, List<UiMessage> list,
                                           IViewProviderListener<UiMessage> listener);

    protected boolean onItemLongClick(ViewHolder holder, T t, UiMessage uiMessage, int position, List<UiMessage> list,
                                      IViewProviderListener<UiMessage> listener) {
        return false;
    }

    protected abstract boolean isMessageViewType(MessageContent messageContent);

    public abstract Spannable getSummarySpannable(Context context, T t);

    public boolean isItemViewType(MessageContent content) {
        return content != null && isMessageViewType(content);
    }

    @SuppressWarnings("unchecked")
    public Spannable getSummary(Context context, MessageContent content) {
        return getSummarySpannable(context, (T) content);
    }

    public boolean showSummaryWithName() {
        return mConfig.showSummaryWithName;
    }

    /** The row, with the provider's content inside. */
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.rc_kit_message_item, parent, false);
        ViewGroup container = row.findViewById(R.id.rc_kit_content);
        ViewHolder contentHolder = onCreateMessageContentViewHolder(container, viewType);
        container.addView(contentHolder.itemView);
        row.setTag(R.id.rc_kit_content, contentHolder);
        return new ViewHolder(parent.getContext(), row);
    }

    @SuppressWarnings("unchecked")
    public void bindViewHolder(ViewHolder holder, UiMessage uiMessage, int position, List<UiMessage> list,
                               IViewProviderListener<UiMessage> listener) {
        ViewHolder contentHolder = (ViewHolder) holder.getConvertView().getTag(R.id.rc_kit_content);
        Message message = uiMessage.getMessage();
        boolean send = message.getMessageDirection() == Message.MessageDirection.SEND;
        Context context = holder.getContext();

        boolean showTime = mConfig.showSendTime && (position <= 0 || position > list.size()
                || message.getSentTime() - list.get(position - 1).getMessage().getSentTime() > TIME_GAP);
        holder.setVisible(R.id.rc_kit_time, showTime);
        if (showTime) {
            holder.setText(R.id.rc_kit_time, TimeUtils.formatTime(context, message.getSentTime()));
        }

        boolean center = mConfig.centerInHorizontal;
        boolean portrait = mConfig.showPortrait && !center;
        // The other side's portrait keeps its room, so both sides keep the same margin.
        holder.setVisible(R.id.rc_kit_left_portrait, portrait);
        holder.setVisible(R.id.rc_right_portrait, portrait);
        if (portrait) {
            holder.setHoldVisible(send ? R.id.rc_kit_left_portrait : R.id.rc_right_portrait, false);
        }
        if (portrait) {
            ImageView view = holder.getView(send ? R.id.rc_right_portrait : R.id.rc_kit_left_portrait);
            UserInfo userInfo = uiMessage.getUserInfo();
            Glide.with(view).load(userInfo == null ? null : userInfo.getPortraitUri())
                    .placeholder(R.drawable.rc_kit_default_portrait).error(R.drawable.rc_kit_default_portrait)
                    .circleCrop().into(view);
            view.setOnClickListener(v -> listener.onViewClick(CLICK_PORTRAIT, uiMessage));
            view.setOnLongClickListener(v -> listener.onViewLongClick(LONG_CLICK_PORTRAIT, uiMessage));
        }

        boolean showName = !send && !center && message.getConversationType() == Conversation.ConversationType.GROUP;
        holder.setVisible(R.id.rc_title, showName);
        if (showName) {
            UserInfo userInfo = uiMessage.getUserInfo();
            holder.setText(R.id.rc_title, userInfo != null && userInfo.getName() != null ? userInfo.getName() : message.getSenderUserId());
        }

        int gravity = center ? Gravity.CENTER_HORIZONTAL : send ? Gravity.END : Gravity.START;
        ((LinearLayout) holder.getView(R.id.rc_kit_body)).setGravity(gravity);
        ((LinearLayout) holder.getView(R.id.rc_kit_content_row)).setGravity(gravity);

        holder.setVisible(R.id.rc_kit_progress, mConfig.showProgress && send && message.getSentStatus() == Message.SentStatus.SENDING);
        holder.setVisible(R.id.rc_kit_warning, mConfig.showWarning && send && message.getSentStatus() == Message.SentStatus.FAILED);
        holder.setOnClickListener(R.id.rc_kit_warning, v -> listener.onViewClick(CLICK_WARNING, uiMessage));
        holder.setVisible(R.id.rc_kit_read, mConfig.showReadState && send
                && message.getConversationType() == Conversation.ConversationType.PRIVATE
                && message.getSentStatus() == Message.SentStatus.READ);

        View content = holder.getView(R.id.rc_kit_content);
        if (mConfig.showContentBubble) {
            content.setBackgroundResource(send ? R.drawable.rc_kit_bubble_send : R.drawable.rc_kit_bubble_receive);
        } else {
            content.setBackground(null);
        }
        T t = (T) message.getContent();
        contentHolder.itemView.setOnClickListener(v -> onItemClick(contentHolder, t, uiMessage, position, list, listener));
        contentHolder.itemView.setOnLongClickListener(v ->
                onItemLongClick(contentHolder, t, uiMessage, position, list, listener)
                        || listener.onViewLongClick(LONG_CLICK_CONTENT, uiMessage));
        bindMessageContentViewHolder(contentHolder, holder, t, uiMessage, position, list, listener);
    }
}
