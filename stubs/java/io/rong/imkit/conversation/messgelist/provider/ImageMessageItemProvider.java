/*
 * Part of the IM kit replacement: draws an ImageMessage (its thumbnail, else the picture) and opens
 * the picture in the device's viewer on a tap; summarises it as "[Image]".
 */
package io.rong.imkit.conversation.messgelist.provider;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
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
import io.rong.imkit.utils.RouteUtils;
import io.rong.imkit.widget.adapter.IViewProviderListener;
import io.rong.imkit.widget.adapter.ViewHolder;
import io.rong.imlib.model.MessageContent;
import io.rong.message.ImageMessage;

import java.util.ArrayList;
import java.util.List;

public class ImageMessageItemProvider extends BaseMessageItemProvider<ImageMessage> {
    public ImageMessageItemProvider() {
        mConfig.showContentBubble = false;
    }

    @Override
    protected ViewHolder onCreateMessageContentViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rc_kit_image_item, parent, false);
        return new ViewHolder(parent.getContext(), view);
    }

    @Override
    protected void bindMessageContentViewHolder(ViewHolder holder, ViewHolder parentHolder, ImageMessage content,
                                                UiMessage uiMessage, int position, List<UiMessage> list,
                                                IViewProviderListener<UiMessage> listener) {
        ImageView image = holder.getView(R.id.rc_kit_image);
        Uri thumb = content.getThumUri() != null ? content.getThumUri() : pictureOf(content);
        Glide.with(image).load(thumb).placeholder(R.color.rc_kit_background).into(image);
    }

    static Uri pictureOf(ImageMessage content) {
        return content.getLocalUri() != null ? content.getLocalUri() : content.getRemoteUri();
    }

    /** Shows uri of the given type in the device's viewer. */
    static void view(Context context, Uri uri, String type) {
        if (uri == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(uri, type)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // no viewer on the device
        }
    }

    @Override
    protected boolean onItemClick(ViewHolder holder, ImageMessage content, UiMessage uiMessage, int position,
                                  List<UiMessage> list, IViewProviderListener<UiMessage> listener) {
        // the conversation's pictures in the app's viewer, opened at this one; else the device's viewer
        ArrayList<String> images = new ArrayList<>();
        int index = 0;
        for (UiMessage item : list) {
            Uri uri = item.getContent() instanceof ImageMessage ? pictureOf((ImageMessage) item.getContent()) : null;
            if (uri == null) continue;
            if (item == uiMessage) index = images.size();
            images.add(uri.toString());
        }
        if (!RouteUtils.routeToImagePreview(holder.getContext(), images, index)) {
            view(holder.getContext(), pictureOf(content), "image/*");
        }
        return true;
    }

    @Override
    protected boolean isMessageViewType(MessageContent messageContent) {
        return messageContent instanceof ImageMessage && !messageContent.isDestruct();
    }

    @Override
    public Spannable getSummarySpannable(Context context, ImageMessage content) {
        return new SpannableString(context.getString(R.string.rc_kit_summary_image));
    }
}
