/*
 * Working replacement for the IM kit's ReferenceMessageItemProvider, written from the app's calls:
 * draws a ReferenceMessage as the quoted message (its sender and summary) over the new text.
 */
package io.rong.imkit.feature.reference;

import android.content.Context;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import io.rong.imkit.R;
import io.rong.imkit.config.RongConfigCenter;
import io.rong.imkit.conversation.messgelist.provider.BaseMessageItemProvider;
import io.rong.imkit.conversation.messgelist.provider.TextMessageItemProvider;
import io.rong.imkit.model.UiMessage;
import io.rong.imkit.userinfo.RongUserInfoManager;
import io.rong.imkit.widget.adapter.IViewProviderListener;
import io.rong.imkit.widget.adapter.ViewHolder;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ReferenceMessage;

import java.util.List;

public class ReferenceMessageItemProvider extends BaseMessageItemProvider<ReferenceMessage> {
    @Override
    protected ViewHolder onCreateMessageContentViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rc_kit_reference_item, parent, false);
        return new ViewHolder(parent.getContext(), view);
    }

    @Override
    protected void bindMessageContentViewHolder(ViewHolder holder, ViewHolder parentHolder, ReferenceMessage content,
                                                UiMessage uiMessage, int position, List<UiMessage> list,
                                                IViewProviderListener<UiMessage> listener) {
        holder.setText(R.id.rc_kit_reference_quote, quoteOf(holder.getContext(), content));
        TextMessageItemProvider.bindText(holder.getView(R.id.rc_kit_text), content.getEditSendText(), uiMessage);
    }

    /** "Reply to <name>: <summary of the quoted message>". */
    static String quoteOf(Context context, ReferenceMessage content) {
        UserInfo user = RongUserInfoManager.getInstance().getUserInfo(content.getUserId());
        String name = user != null && user.getName() != null ? user.getName() : content.getUserId();
        MessageContent quoted = content.getReferenceContent();
        CharSequence summary = quoted == null ? ""
                : RongConfigCenter.conversationConfig().getMessageProvider(quoted).getSummary(context, quoted);
        return context.getString(R.string.rc_kit_reference_quote, name, summary);
    }

    @Override
    protected boolean onItemClick(ViewHolder holder, ReferenceMessage content, UiMessage uiMessage, int position,
                                  List<UiMessage> list, IViewProviderListener<UiMessage> listener) {
        return false;
    }

    @Override
    protected boolean isMessageViewType(MessageContent messageContent) {
        return messageContent instanceof ReferenceMessage;
    }

    @Override
    public Spannable getSummarySpannable(Context context, ReferenceMessage content) {
        return TextMessageItemProvider.summaryOf(content == null ? null : content.getEditSendText());
    }
}
