/*
 * Binds a BlockTextMessage to a list row as white text with no bubble, clickable links and a
 * cached spannable form of the text. The spannable is built through TextViewUtils.getSpannable and
 * stored on the UiMessage, so later binds reuse it. An asynchronous callback may replace it and
 * redraw the view, but only if the view still shows the same message. Link clicks go first to the
 * conversation click listener from RongConfigCenter and otherwise open web links through
 * RouteUtils, while getSummarySpannable builds a single-line summary of limited length.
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

import androidx.core.text.TextUtilsCompat;

import com.jalrivio.lib.im.R;

import io.rong.imkit.config.RongConfigCenter;
import io.rong.imkit.conversation.extension.component.emoticon.AndroidEmoji;
import io.rong.imkit.conversation.messgelist.provider.BaseMessageItemProvider;
import io.rong.imkit.model.UiMessage;
import io.rong.imkit.utils.RouteUtils;
import io.rong.imkit.utils.TextViewUtils;
import io.rong.imkit.widget.ILinkClickListener;
import io.rong.imkit.widget.LinkTextViewMovementMethod;
import io.rong.imkit.widget.adapter.IViewProviderListener;
import io.rong.imkit.widget.adapter.ViewHolder;
import io.rong.imlib.model.MessageContent;

import java.util.List;
import java.util.Locale;

public class BlockTextMessageItemProvider extends BaseMessageItemProvider<BlockTextMessage> {

    /**
     * Shows read state and portrait, keeps the row off-center, and turns off the bubble, the
     * warning and showSummaryWithName.
     */
    public BlockTextMessageItemProvider() {
        mConfig.showReadState = true;
        mConfig.showContentBubble = false;
        mConfig.centerInHorizontal = false;
        mConfig.showWarning = false;
        mConfig.showPortrait = true;
        mConfig.showSummaryWithName = false;
    }

    @Override
    protected ViewHolder onCreateMessageContentViewHolder(ViewGroup parent, int viewType) {
        View view =
                LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.rc_block_message_text_item, parent, false);
        return new ViewHolder(parent.getContext(), view);
    }

    @Override
    protected boolean isMessageViewType(MessageContent messageContent) {
        // Messages flagged as destruct are not matched, so this provider never binds them.
        return messageContent instanceof BlockTextMessage && !messageContent.isDestruct();
    }

    @Override
    protected void bindMessageContentViewHolder(
            ViewHolder holder, ViewHolder parentHolder, BlockTextMessage content,
            UiMessage message, int position, List<UiMessage> list,
            IViewProviderListener<UiMessage> listener) {
        final TextView view = holder.getView(R.id.rc_block_text);
        // In right-to-left locales the text aligns to the view's end; other locales keep the
        // layout's alignment.
        int layoutDirection = TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault());
        if (layoutDirection == View.LAYOUT_DIRECTION_RTL) {
            view.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_END);
        }
        view.setTextColor(view.getContext().getResources().getColor(io.rong.imkit.R.color.app_color_white));

        // The message id is stored as a tag so that the asynchronous callback below can tell
        // whether this reused view still belongs to the same message.
        view.setTag(message.getMessageId());
        // Plain text is set first so the row has content even before any spannable is cached.
        view.setText(content.getContent());
        // The spannable is built only on the first bind; the result is cached on the UiMessage for
        // later binds.
        if (message.getContentSpannable() == null) {
            message.setContentSpannable(
                    TextViewUtils.getSpannable(
                            content.getContent(),
                            new TextViewUtils.RegularCallBack() {
                                @Override
                                public void finish(SpannableStringBuilder stringBuilder) {
                                    message.setContentSpannable(stringBuilder);
                                    // When the build completes, the cache is updated, and if the
                                    // tag still matches, the text is set through post so that it
                                    // runs on the view's UI thread.
                                    if (view.getTag().equals(message.getMessageId())) {
                                        view.post(
                                                new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        view.setText(message.getContentSpannable());
                                                    }
                                                });
                                    }
                                }
                            }));
        }
        // Shows the cached spannable, which replaces the plain text set above.
        view.setText(message.getContentSpannable());

        view.setMovementMethod(
                new LinkTextViewMovementMethod(
                        new ILinkClickListener() {
                            @Override
                            public boolean onLinkClick(String link) {
                                boolean isDealt = false;
                                // A configured conversation click listener gets the first chance
                                // at the link; if it returns true, no default handling happens.
                                if (RongConfigCenter.conversationConfig().getConversationClickListener()
                                        != null) {
                                    isDealt =
                                            RongConfigCenter.conversationConfig()
                                                    .getConversationClickListener()
                                                    .onMessageLinkClick(holder.getContext(), link, message.getMessage());
                                }
                                if (isDealt) {
                                    return true;
                                }

                                // The scheme test ignores case: any link that starts with http
                                // opens the web activity and is consumed, and other links return
                                // false.
                                String str = link.toLowerCase();
                                if (str.startsWith("http") || str.startsWith("https")) {
                                    RouteUtils.routeToWebActivity(view.getContext(), link);
                                    return true;
                                }
                                return false;
                            }
                        }));
    }

    @Override
    protected boolean onItemClick(
            ViewHolder holder,
            BlockTextMessage content,
            UiMessage message,
            int position,
            List<UiMessage> list,
            IViewProviderListener<UiMessage> listener) {
        // Returns false, so the click is reported as not handled here.
        return false;
    }

    @Override
    public Spannable getSummarySpannable(Context context, BlockTextMessage content) {
        SpannableString spannable;
        // Null content or empty text gives an empty summary.
        if (content == null || TextUtils.isEmpty(content.getContent())) {
            spannable = new SpannableString("");
        } else {
            // Newlines become spaces and the text is cut to its first 100 characters before
            // AndroidEmoji.ensure, so a 250-character text keeps characters 0 to 99.
            String str = content.getContent().replace("\n", " ");
            if (str.length() > 100) {
                str = str.substring(0, 100);
            }
            spannable = new SpannableString(AndroidEmoji.ensure(str));
        }
        return spannable;
    }
}
