/*
 * Part of the IM kit replacement: draws a SightMessage (a short video) as its first frame with its
 * length, and plays it in the device's player on a tap; summarises it as "[Video]".
 */
package io.rong.imkit.conversation.messgelist.provider;

import android.content.Context;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import io.rong.imkit.R;
import io.rong.imkit.model.UiMessage;
import io.rong.imkit.utils.TimeUtils;
import io.rong.imkit.widget.adapter.IViewProviderListener;
import io.rong.imkit.widget.adapter.ViewHolder;
import io.rong.imlib.model.MessageContent;
import io.rong.message.SightMessage;

import java.util.List;

public class SightMessageItemProvider extends BaseMessageItemProvider<SightMessage> {
    public SightMessageItemProvider() {
        mConfig.showContentBubble = false;
    }

    @Override
    protected ViewHolder onCreateMessageContentViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rc_kit_sight_item, parent, false);
        return new ViewHolder(parent.getContext(), view);
    }

    @Override
    protected void bindMessageContentViewHolder(ViewHolder holder, ViewHolder parentHolder, SightMessage content,
                                                UiMessage uiMessage, int position, List<UiMessage> list,
                                                IViewProviderListener<UiMessage> listener) {
        ImageView frame = holder.getView(R.id.rc_kit_image);
        Glide.with(frame).load(videoOf(content)).placeholder(R.color.rc_kit_text_primary).into(frame);
        holder.setText(R.id.rc_kit_sight_duration, TimeUtils.dateMS(content.getDuration()));
    }

    private static Uri videoOf(SightMessage content) {
        return content.getLocalPath() != null ? content.getLocalPath() : content.getMediaUrl();
    }

    @Override
    protected boolean onItemClick(ViewHolder holder, SightMessage content, UiMessage uiMessage, int position,
                                  List<UiMessage> list, IViewProviderListener<UiMessage> listener) {
        // This stub hands the video's address straight to the device's player through ACTION_VIEW,
        // and does nothing when the device has no player. The kit's own provider opens the video
        // in the kit's built-in player screen instead.
        ImageMessageItemProvider.view(holder.getContext(), videoOf(content), "video/*");
        return true;
    }

    @Override
    protected boolean isMessageViewType(MessageContent messageContent) {
        return messageContent instanceof SightMessage && !messageContent.isDestruct();
    }

    @Override
    public Spannable getSummarySpannable(Context context, SightMessage content) {
        return new SpannableString(context.getString(R.string.rc_conversation_summary_content_sight));
    }
}
