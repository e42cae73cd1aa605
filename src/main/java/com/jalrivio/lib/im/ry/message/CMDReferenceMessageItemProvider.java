/*
 * Draws every quoted reply (ReferenceMessage) of a conversation in place of the kit's reference
 * provider (RongYunIM replaces it with this one): a first line quoting the text of the message
 * replied to, then the reply's own text and, once ChatFragment has put a translation on the
 * UiMessage, that translation, laid out and linked as CMDTextMessageItemProvider does for text.
 * The summary is the reply's own text.
 */
package com.jalrivio.lib.im.ry.message;

import android.content.Context;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalrivio.lib.im.R;

import io.rong.imkit.conversation.messgelist.provider.BaseMessageItemProvider;
import io.rong.imkit.model.UiMessage;
import io.rong.imkit.widget.adapter.IViewProviderListener;
import io.rong.imkit.widget.adapter.ViewHolder;
import io.rong.imlib.model.MessageContent;
import io.rong.message.ReferenceMessage;
import io.rong.message.TextMessage;

import java.util.List;

public class CMDReferenceMessageItemProvider extends BaseMessageItemProvider<ReferenceMessage> {

    @Override
    protected ViewHolder onCreateMessageContentViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.rc_text_message_item, parent, false);
        return new ViewHolder(parent.getContext(), view);
    }

    @Override
    protected boolean isMessageViewType(MessageContent messageContent) {
        return messageContent instanceof ReferenceMessage && !messageContent.isDestruct();
    }

    @Override
    protected void bindMessageContentViewHolder(ViewHolder holder, ViewHolder parentHolder, ReferenceMessage content, UiMessage uiMessage, int position, List<UiMessage> list, IViewProviderListener<UiMessage> listener) {
        CMDTextMessageItemProvider.bindText(holder.getView(R.id.rc_text), quoted(content) + content.getEditSendText(), uiMessage);
    }

    /**
     * A quoted text gives "「text」" and a line break; a quoted message of another kind gives
     * nothing, since only the reply's text is drawn.
     */
    static String quoted(ReferenceMessage content) {
        MessageContent referred = content.getReferenceContent();
        if (referred instanceof TextMessage) {
            return "「" + ((TextMessage) referred).getContent() + "」\n";
        }
        if (referred instanceof ReferenceMessage) {
            return "「" + ((ReferenceMessage) referred).getEditSendText() + "」\n";
        }
        return "";
    }

    @Override
    protected boolean onItemClick(ViewHolder holder, ReferenceMessage content, UiMessage uiMessage, int position, List<UiMessage> list, IViewProviderListener<UiMessage> listener) {
        return false;
    }

    @Override
    public Spannable getSummarySpannable(Context context, ReferenceMessage content) {
        return CMDTextMessageItemProvider.summary(content == null ? null : content.getEditSendText());
    }
}
