/*
 * Part of the IM kit replacement: draws notices in the middle of the conversation, without
 * portrait or bubble: an InformationNotificationMessage's text, "recalled" for a recalled message,
 * and, as the fallback for contents no provider draws, that the message cannot be shown.
 */
package io.rong.imkit.conversation.messgelist.provider;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import io.rong.imkit.R;
import io.rong.imkit.model.UiMessage;
import io.rong.imkit.widget.adapter.IViewProviderListener;
import io.rong.imkit.widget.adapter.ViewHolder;
import io.rong.imlib.model.MessageContent;
import io.rong.message.InformationNotificationMessage;
import io.rong.message.RecallNotificationMessage;

import java.util.List;

public class NoticeMessageItemProvider extends BaseMessageItemProvider<MessageContent> {
    public NoticeMessageItemProvider() {
        mConfig.centerInHorizontal = true;
        mConfig.showContentBubble = false;
        mConfig.showPortrait = false;
        mConfig.showSummaryWithName = false;
    }

    @Override
    protected ViewHolder onCreateMessageContentViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rc_kit_notice_item, parent, false);
        return new ViewHolder(parent.getContext(), view);
    }

    @Override
    protected void bindMessageContentViewHolder(ViewHolder holder, ViewHolder parentHolder, MessageContent content,
                                                UiMessage uiMessage, int position, List<UiMessage> list,
                                                IViewProviderListener<UiMessage> listener) {
        holder.setText(R.id.rc_kit_text, textOf(holder.getContext(), content));
    }

    private static String textOf(Context context, MessageContent content) {
        if (content instanceof InformationNotificationMessage) {
            return ((InformationNotificationMessage) content).getMessage();
        }
        if (content instanceof RecallNotificationMessage) {
            // This stub shows one fixed "recalled" text for every recall. The kit's recall notice
            // names who recalled the message, and says so differently when you recalled it
            // yourself.
            return context.getString(R.string.rc_kit_recalled);
        }
        return context.getString(R.string.rc_kit_message_unsupported);
    }

    @Override
    protected boolean onItemClick(ViewHolder holder, MessageContent content, UiMessage uiMessage, int position,
                                  List<UiMessage> list, IViewProviderListener<UiMessage> listener) {
        return false;
    }

    @Override
    protected boolean isMessageViewType(MessageContent messageContent) {
        return messageContent instanceof InformationNotificationMessage || messageContent instanceof RecallNotificationMessage;
    }

    @Override
    public Spannable getSummarySpannable(Context context, MessageContent content) {
        if (content instanceof InformationNotificationMessage || content instanceof RecallNotificationMessage) {
            return new SpannableString(textOf(context, content));
        }
        return new SpannableString(context.getString(R.string.rc_kit_summary_unknown));
    }
}
