/*
 * Draws every TextMessage of a conversation in place of the kit's own text provider (RongYunIM
 * replaces it with this one): the text in the bubble with its web links clickable and, once
 * ChatFragment has put the translation that a CMDTranslateMessage brought on the UiMessage, that
 * translation on a line under it. The spannable form of the text is built once and cached on the
 * UiMessage, as BlockTextMessageItemProvider does. Link taps go to the conversation click
 * listener first; otherwise http links open in the web page. The summary is the text on one line,
 * cut at 100 characters.
 */
package com.jalrivio.lib.im.ry.message;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalrivio.lib.im.R;

import io.rong.imkit.config.RongConfigCenter;
import io.rong.imkit.conversation.extension.component.emoticon.AndroidEmoji;
import io.rong.imkit.conversation.messgelist.provider.BaseMessageItemProvider;
import io.rong.imkit.model.UiMessage;
import io.rong.imkit.utils.RouteUtils;
import io.rong.imkit.utils.TextViewUtils;
import io.rong.imkit.widget.LinkTextViewMovementMethod;
import io.rong.imkit.widget.adapter.IViewProviderListener;
import io.rong.imkit.widget.adapter.ViewHolder;
import io.rong.imlib.model.MessageContent;
import io.rong.message.TextMessage;

import java.util.List;

public class CMDTextMessageItemProvider extends BaseMessageItemProvider<TextMessage> {

    @Override
    protected ViewHolder onCreateMessageContentViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.rc_text_message_item, parent, false);
        return new ViewHolder(parent.getContext(), view);
    }

    @Override
    protected boolean isMessageViewType(MessageContent messageContent) {
        return messageContent instanceof TextMessage && !messageContent.isDestruct();
    }

    @Override
    protected void bindMessageContentViewHolder(ViewHolder holder, ViewHolder parentHolder, TextMessage content, UiMessage uiMessage, int position, List<UiMessage> list, IViewProviderListener<UiMessage> listener) {
        bindText(holder.getView(R.id.rc_text), content.getContent(), uiMessage);
    }

    /**
     * Shows text, then the UiMessage's translation when it has one, and routes link taps. The
     * view's tag keeps the message id, so a spannable that arrives after the row was reused for
     * another message is not shown in it.
     */
    static void bindText(final TextView view, String text, final UiMessage uiMessage) {
        view.setTag(uiMessage.getMessageId());
        if (uiMessage.getContentSpannable() == null) {
            uiMessage.setContentSpannable(TextViewUtils.getSpannable(text, new TextViewUtils.RegularCallBack() {
                @Override
                public void finish(SpannableStringBuilder stringBuilder) {
                    uiMessage.setContentSpannable(stringBuilder);
                    if (view.getTag().equals(uiMessage.getMessageId())) {
                        view.post(new Runnable() {
                            @Override
                            public void run() {
                                view.setText(withTranslation(uiMessage));
                            }
                        });
                    }
                }
            }));
        }
        view.setText(withTranslation(uiMessage));
        view.setMovementMethod(new LinkTextViewMovementMethod(link -> {
            if (RongConfigCenter.conversationConfig().getConversationClickListener() != null
                    && RongConfigCenter.conversationConfig().getConversationClickListener()
                    .onMessageLinkClick(view.getContext(), link, uiMessage.getMessage())) {
                return true;
            }
            if (link.toLowerCase().startsWith("http")) {
                RouteUtils.routeToWebActivity(view.getContext(), link);
                return true;
            }
            return false;
        }));
    }

    /**
     * For example "hola" translated as "hello" shows "hola", a line break and "hello".
     */
    static CharSequence withTranslation(UiMessage uiMessage) {
        SpannableStringBuilder shown = new SpannableStringBuilder();
        if (uiMessage.getContentSpannable() != null) {
            shown.append(uiMessage.getContentSpannable());
        }
        String translated = uiMessage.getTranslatedContent();
        if (!TextUtils.isEmpty(translated)) {
            shown.append('\n').append(translated);
        }
        return shown;
    }

    @Override
    protected boolean onItemClick(ViewHolder holder, TextMessage content, UiMessage uiMessage, int position, List<UiMessage> list, IViewProviderListener<UiMessage> listener) {
        return false;
    }

    @Override
    public Spannable getSummarySpannable(Context context, TextMessage content) {
        return summary(content == null ? null : content.getContent());
    }

    /**
     * Newlines become spaces and the text is cut to its first 100 characters.
     */
    static Spannable summary(String text) {
        if (TextUtils.isEmpty(text)) {
            return new SpannableString("");
        }
        String line = text.replace("\n", " ");
        if (line.length() > 100) {
            line = line.substring(0, 100);
        }
        return new SpannableString(AndroidEmoji.ensure(line));
    }
}
