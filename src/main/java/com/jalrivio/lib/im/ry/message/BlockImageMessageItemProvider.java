/*
 * Binds a BlockImageMessage to a list row without a bubble: the image loaded by Glide into the
 * gift item's image view, with the block mark that BlockCustomGiftMsgProvider also shows. A tap
 * is not handled, and the conversation-list summary is the localized image label.
 */
package com.jalrivio.lib.im.ry.message;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.jalrivio.lib.im.R;

import io.rong.imkit.conversation.messgelist.provider.BaseMessageItemProvider;
import io.rong.imkit.model.UiMessage;
import io.rong.imkit.widget.adapter.IViewProviderListener;
import io.rong.imkit.widget.adapter.ViewHolder;
import io.rong.imlib.model.MessageContent;

import java.util.List;

public class BlockImageMessageItemProvider extends BaseMessageItemProvider<BlockImageMessage> {

    public BlockImageMessageItemProvider() {
        mConfig.showContentBubble = false;
    }

    @Override
    protected ViewHolder onCreateMessageContentViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.rc_gift_message_item, parent, false);
        return new ViewHolder(parent.getContext(), view);
    }

    @Override
    protected boolean isMessageViewType(MessageContent messageContent) {
        return messageContent instanceof BlockImageMessage && !messageContent.isDestruct();
    }

    @Override
    protected void bindMessageContentViewHolder(ViewHolder holder, ViewHolder parentHolder, BlockImageMessage content, UiMessage uiMessage, int position, List<UiMessage> list, IViewProviderListener<UiMessage> listener) {
        holder.setVisible(R.id.iv_block, true);
        ImageView image = holder.getView(R.id.rc_image);
        // A message without an image clears what a recycled row showed before.
        Glide.with(image).load(content.getImageUri()).into(image);
    }

    @Override
    protected boolean onItemClick(ViewHolder holder, BlockImageMessage content, UiMessage uiMessage, int position, List<UiMessage> list, IViewProviderListener<UiMessage> listener) {
        return false;
    }

    @Override
    public Spannable getSummarySpannable(Context context, BlockImageMessage content) {
        return new SpannableString(context.getString(R.string.rc_message_content_image));
    }
}
