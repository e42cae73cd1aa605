/*
 * Working replacement for the IM kit's TextMessageItemProvider, written from the app's calls: draws
 * a TextMessage, with clickable links (offered to the app's ConversationClickListener first, else
 * opened in the browser), and summarises it for the conversation list.
 */
package io.rong.imkit.conversation.messgelist.provider;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import io.rong.imkit.R;
import io.rong.imkit.config.ConversationClickListener;
import io.rong.imkit.config.RongConfigCenter;
import io.rong.imkit.conversation.extension.component.emoticon.AndroidEmoji;
import io.rong.imkit.model.UiMessage;
import io.rong.imkit.utils.RouteUtils;
import io.rong.imkit.utils.TextViewUtils;
import io.rong.imkit.widget.LinkTextViewMovementMethod;
import io.rong.imkit.widget.adapter.IViewProviderListener;
import io.rong.imkit.widget.adapter.ViewHolder;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.TextMessage;

import java.util.List;

public class TextMessageItemProvider extends BaseMessageItemProvider<TextMessage> {
    private static final int SUMMARY_LENGTH = 100;

    @Override
    protected ViewHolder onCreateMessageContentViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rc_kit_text_item, parent, false);
        return new ViewHolder(parent.getContext(), view);
    }

    @Override
    protected void bindMessageContentViewHolder(ViewHolder holder, ViewHolder parentHolder, TextMessage content,
                                                UiMessage uiMessage, int position, List<UiMessage> list,
                                                IViewProviderListener<UiMessage> listener) {
        bindText(holder.getView(R.id.rc_kit_text), content.getContent(), uiMessage);
    }

    /** Shows text in view, in the colour of the message's side, with its links clickable. */
    public static void bindText(TextView view, String text, UiMessage uiMessage) {
        boolean send = uiMessage.getMessage().getMessageDirection() == Message.MessageDirection.SEND;
        view.setTextColor(ContextCompat.getColor(view.getContext(), send ? R.color.app_color_white : R.color.rc_kit_text_primary));
        if (uiMessage.getContentSpannable() == null) {
            uiMessage.setContentSpannable(TextViewUtils.getSpannable(text, null));
        }
        view.setText(uiMessage.getContentSpannable());
        view.setMovementMethod(new LinkTextViewMovementMethod(link -> {
            ConversationClickListener clickListener = RongConfigCenter.conversationConfig().getConversationClickListener();
            if (clickListener != null && clickListener.onMessageLinkClick(view.getContext(), link, uiMessage.getMessage())) {
                return true;
            }
            RouteUtils.routeToWebActivity(view.getContext(), link);
            return true;
        }));
    }

    @Override
    protected boolean onItemClick(ViewHolder holder, TextMessage content, UiMessage uiMessage, int position,
                                  List<UiMessage> list, IViewProviderListener<UiMessage> listener) {
        return false;
    }

    @Override
    protected boolean isMessageViewType(MessageContent messageContent) {
        return messageContent instanceof TextMessage && !messageContent.isDestruct();
    }

    @Override
    public Spannable getSummarySpannable(Context context, TextMessage content) {
        return summaryOf(content == null ? null : content.getContent());
    }

    /** One line of at most 100 characters. */
    public static Spannable summaryOf(String text) {
        if (text == null) {
            return new SpannableString("");
        }
        String line = text.replace('\n', ' ');
        if (line.length() > SUMMARY_LENGTH) {
            line = line.substring(0, SUMMARY_LENGTH);
        }
        return new SpannableString(AndroidEmoji.ensure(line));
    }
}
