/*
 * Binds a BlockSightMessage to a list row: a rounded thumbnail that Glide loads from the local
 * thumb file, a duration label, and one of three send-state indicators. When the thumbnail
 * finishes loading, measureLayoutParams resizes the thumbnail view from the drawable's intrinsic
 * size, using a pixel size that is computed once by dip2pix and cached in a static field.
 * getSightDuration and unitFormat turn the duration into a zero-padded clock string. The base
 * provider drives the calls: isMessageViewType selects messages, onCreateMessageContentViewHolder
 * inflates the row, and bindMessageContentViewHolder fills it on every bind.
 */
package com.jalrivio.lib.im.ry.message;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.jalrivio.lib.im.R;

import io.rong.imkit.conversation.messgelist.provider.BaseMessageItemProvider;
import io.rong.imkit.feature.resend.ResendManager;
import io.rong.imkit.model.UiMessage;
import io.rong.imkit.widget.CircleProgressView;
import io.rong.imkit.widget.adapter.IViewProviderListener;
import io.rong.imkit.widget.adapter.ViewHolder;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import java.io.File;
import java.util.List;

/**
 * 短视频消息Provider
 */
public class BlockSightMessageItemProvider extends BaseMessageItemProvider<BlockSightMessage> {
    /**
     * Target side length in pixels, computed lazily from 140dp for the first loaded thumbnail and
     * then shared by every instance; null means it has not been computed yet.
     */
    private static Integer minShortSideSize;

    /**
     * Turns off the base bubble and progress, since this row draws its own rounded thumbnail and
     * its own progress views.
     */
    public BlockSightMessageItemProvider() {
        mConfig.showContentBubble = false;
        mConfig.showProgress = false;
    }

    @Override
    protected ViewHolder onCreateMessageContentViewHolder(ViewGroup parent, int viewType) {
        View view =
                LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.rc_item_block_sight_message, parent, false);
        ViewHolder holder = new ViewHolder(view.getContext(), view);
        return holder;
    }

    @Override
    protected boolean isMessageViewType(MessageContent messageContent) {
        // Messages flagged as destruct are not matched, so this provider never binds them.
        return messageContent instanceof BlockSightMessage && !messageContent.isDestruct();
    }

    @Override
    protected void bindMessageContentViewHolder(ViewHolder holder, ViewHolder parentHolder, BlockSightMessage content, UiMessage uiMessage, int position, List<UiMessage> list, IViewProviderListener<UiMessage> listener) {
        // Progress as a percentage; only values strictly between 0 and 100 show the circular
        // progress below.
        int percent = uiMessage.getProgress();
        Message.SentStatus sentStatus = uiMessage.getMessage().getSentStatus();
        holder.setVisible(R.id.rc_sight_thumb, true);

        Uri thumbUri = content.getThumbUri();
        // No load is started unless the URI has a path, because the image is read from a local
        // File built from that path.
        if (thumbUri != null) {
            String thumbPath = thumbUri.getPath();
            if (thumbPath != null) {
                ImageView thumb = holder.getView(io.rong.imkit.R.id.rc_sight_thumb);
                // Corners are rounded by 6dp converted to pixels, and the image is requested at a
                // fixed 300x300 size.
                RequestOptions options =
                        RequestOptions.bitmapTransform(new RoundedCorners(dip2pix(holder.getContext(), 6)))
                                .override(300, 300);
                Glide.with(thumb)
                        .load(new File(thumbPath))
                        .apply(options)
                        .listener(
                                new RequestListener<Drawable>() {
                                    @Override
                                    public boolean onLoadFailed(
                                            GlideException e,
                                            Object model,
                                            Target<Drawable> target,
                                            boolean isFirstResource) {
                                        // Returning false leaves failure handling to Glide's
                                        // normal path.
                                        return false;
                                    }

                                    @Override
                                    public boolean onResourceReady(
                                            Drawable resource,
                                            Object model,
                                            Target<Drawable> target,
                                            DataSource dataSource,
                                            boolean isFirstResource) {
                                        // Resizes the view to the decoded drawable's proportions;
                                        // returning false means Glide still puts the drawable into
                                        // thumb itself.
                                        measureLayoutParams(thumb, resource);
                                        return false;
                                    }
                                })
                        .into(thumb);
            }
        }

        // Example: a duration of 125 gives 02:05.
        holder.setText(R.id.rc_sight_duration, getSightDuration(content.getDuration()));
        CircleProgressView progressView = holder.getView(R.id.rc_sight_progress);
        ProgressBar compressBar = holder.getView(R.id.compressVideoBar);
        // The branches are tested in order, so an in-range percentage wins over the sent status: a
        // SENDING message at 40 shows the circle, not the bar.
        if (percent > 0 && percent < 100) {
            progressView.setProgress(percent, true);
            holder.setVisible(R.id.rc_sight_tag, false);
            progressView.setVisibility(View.VISIBLE);
            compressBar.setVisibility(View.GONE);
        } else if (sentStatus.equals(Message.SentStatus.SENDING)) {
            holder.setVisible(R.id.rc_sight_tag, false);
            progressView.setVisibility(View.GONE);
            compressBar.setVisibility(View.VISIBLE);
        } else if (sentStatus.equals(Message.SentStatus.FAILED)
                && ResendManager.getInstance().needResend(uiMessage.getMessage().getMessageId())) {
            // A failed message that ResendManager still reports as needing a resend is drawn the
            // same way as one that is sending.
            holder.setVisible(R.id.rc_sight_tag, false);
            progressView.setVisibility(View.GONE);
            compressBar.setVisibility(View.VISIBLE);
        } else {
            // Every remaining case, such as a sent message or a failed one with no pending resend,
            // hides both progress views and shows rc_sight_tag.
            holder.setVisible(R.id.rc_sight_tag, true);
            progressView.setVisibility(View.GONE);
            compressBar.setVisibility(View.GONE);
        }
    }

    @Override
    protected boolean onItemClick(ViewHolder holder, BlockSightMessage content, UiMessage uiMessage, int position, List<UiMessage> list, IViewProviderListener<UiMessage> listener) {
        // Returns false, so the click is reported as not handled here.
        return false;
    }

    @Override
    public Spannable getSummarySpannable(Context context, BlockSightMessage boxingSightMessage) {
        // The summary is the same fixed string for every message, whatever the content.
        return new SpannableString(context.getString(io.rong.imkit.R.string.rc_conversation_summary_content_sight));
    }

    /**
     * Called from the Glide callback once the thumbnail is decoded; it writes into target's
     * existing LayoutParams, so target must already have params.
     */
    private void measureLayoutParams(View target, Drawable drawable) {
        float picWidth = drawable.getIntrinsicWidth();
        float picHeight = drawable.getIntrinsicHeight();
        //最短边的长度，单位：像素
        if (minShortSideSize == null) {
            // At density 2.0 this is 280 pixels; the value comes from the first context used and
            // is not recomputed afterwards.
            minShortSideSize = dip2pix(target.getContext(), 140);
        }
        // A non-positive size leaves the view unchanged.
        if (minShortSideSize <= 0) {
            return;
        }
        // If either side reaches the size, the longer side is set to minShortSideSize and the
        // other side scales with the aspect ratio; otherwise the intrinsic size is used as is.
        if (picWidth >= minShortSideSize || picHeight >= minShortSideSize) {
            int width, height;
            int picShortSize;
            float ratio = picWidth / picHeight;
            // Example with a size of 280: a 640x360 drawable has a ratio of 1.78, giving 280 wide
            // by 157 high; a 1000x100 drawable gives a height of 28, which is raised to 100.
            if (ratio > 1) {
                picShortSize = minShortSideSize;
                width = picShortSize;
                height = (int) (picShortSize / ratio);
                if (height < 100) {
                    //防止图片太窄，显示比较尴尬
                    height = 100;
                }
            } else {
                picShortSize = minShortSideSize;
                // Example with a size of 280: a 360x640 drawable has a ratio of 0.5625, giving 157
                // wide by 280 high; square images also take this branch and become 280x280.
                width = (int) (picShortSize * ratio);
                if (width < 100) {
                    width = 100;
                }
                height = picShortSize;
            }
            ViewGroup.LayoutParams params = target.getLayoutParams();
            params.height = height;
            params.width = width;
            target.setLayoutParams(params);
        } else {
            // When both sides are below the size, the view takes the drawable's intrinsic pixel
            // dimensions truncated to int, so 200x120 stays 200x120.
            ViewGroup.LayoutParams params = target.getLayoutParams();
            params.height = (int) picHeight;
            params.width = (int) picWidth;
            target.setLayoutParams(params);
        }
    }

    /**
     * Converts dp to pixels with the display density and truncates toward zero, e.g. 6dp at
     * density 1.5 gives 9.
     */
    public static int dip2pix(Context context, int dip) {
        return (int)
                TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, dip, context.getResources().getDisplayMetrics());
    }

    /**
     * 00:00 或 00:00:00 的格式
     *
     * @param duration 时长
     * @return String
     */
    private String getSightDuration(int duration) {
        int validDuration = duration;
        // Zero or negative durations show as 00:00.
        if (validDuration <= 0) {
            return "00:00";
        }
        int seconds, minutes, horus;
        // The duration is treated as seconds; time is the number of whole minutes, and it picks
        // the two-part or three-part format.
        int time = validDuration / 60;
        String sizeMs;
        if (time < 60) {
            /* 00:00 */
            minutes = time;
            seconds = validDuration % 60;
            sizeMs = String.format("%s:%s", unitFormat(minutes), unitFormat(seconds));
        } else {
            /* 00:00:00 */
            horus = time / 60;
            // Beyond 99 hours the label is capped instead of gaining a third hour digit.
            if (horus > 99) {
                return "99:59:59";
            }
            minutes = time % 60;
            // Example: 3725 gives time 62, hours 1, minutes 2 and seconds 3725 - 3600 - 120 = 5,
            // so the result is 01:02:05.
            seconds = validDuration - (horus * 3600) - (minutes * 60);

            sizeMs =
                    String.format(
                            "%s:%s:%s", unitFormat(horus), unitFormat(minutes), unitFormat(seconds));
        }
        return sizeMs;
    }

    /**
     * Pads 0 to 9 with a leading zero; other values, including negatives, are printed unchanged.
     */
    private String unitFormat(int time) {
        String timeStr;
        if (time >= 0 && time < 10) {
            timeStr = "0" + time;
        } else {
            timeStr = "" + time;
        }
        return timeStr;
    }
}
