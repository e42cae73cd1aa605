/*
 * Part of the IM kit replacement: draws a VoiceMessage or HQVoiceMessage (its length, a mark while
 * a received one is not listened to yet) and plays it with AudioPlayManager on a tap (a second tap
 * stops it; nothing plays while a call holds the audio); summarises it as "[Voice]".
 */
package io.rong.imkit.conversation.messgelist.provider;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import io.rong.imkit.R;
import io.rong.imkit.manager.AudioPlayManager;
import io.rong.imkit.manager.IAudioPlayListener;
import io.rong.imkit.model.UiMessage;
import io.rong.imkit.widget.adapter.IViewProviderListener;
import io.rong.imkit.widget.adapter.ViewHolder;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.HQVoiceMessage;
import io.rong.message.VoiceMessage;

import java.util.List;

public class VoiceMessageItemProvider extends BaseMessageItemProvider<MessageContent> {
    @Override
    protected ViewHolder onCreateMessageContentViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rc_kit_voice_item, parent, false);
        return new ViewHolder(parent.getContext(), view);
    }

    @Override
    protected void bindMessageContentViewHolder(ViewHolder holder, ViewHolder parentHolder, MessageContent content,
                                                UiMessage uiMessage, int position, List<UiMessage> list,
                                                IViewProviderListener<UiMessage> listener) {
        holder.getConvertView().setTag(uiMessage);
        holder.setText(R.id.rc_kit_voice_duration, durationOf(content) + "\u2033");
        Message message = uiMessage.getMessage();
        holder.setVisible(R.id.rc_kit_voice_unread, message.getMessageDirection() == Message.MessageDirection.RECEIVE
                && (message.getReceivedStatus() == null || !message.getReceivedStatus().isListened()));
        showPlaying(holder, uiMessage);
    }

    private static void showPlaying(ViewHolder holder, UiMessage uiMessage) {
        ImageView icon = holder.getView(R.id.rc_kit_voice_icon);
        boolean send = uiMessage.getMessage().getMessageDirection() == Message.MessageDirection.SEND;
        icon.setImageResource(send ? R.drawable.rc_an_voice_send : R.drawable.rc_an_voice_receive);
        AnimationDrawable animation = (AnimationDrawable) icon.getDrawable();
        if (uiMessage.isPlaying()) {
            animation.start();
        } else {
            animation.stop();
            animation.selectDrawable(0);
        }
    }

    private static int durationOf(MessageContent content) {
        return content instanceof VoiceMessage ? ((VoiceMessage) content).getDuration() : ((HQVoiceMessage) content).getDuration();
    }

    private static Uri uriOf(MessageContent content) {
        if (content instanceof VoiceMessage) {
            return ((VoiceMessage) content).getUri();
        }
        HQVoiceMessage voice = (HQVoiceMessage) content;
        return voice.getLocalPath() != null ? voice.getLocalPath() : voice.getMediaUrl();
    }

    @Override
    protected boolean onItemClick(ViewHolder holder, MessageContent content, UiMessage uiMessage, int position,
                                  List<UiMessage> list, IViewProviderListener<UiMessage> listener) {
        Context context = holder.getContext();
        AudioPlayManager player = AudioPlayManager.getInstance();
        Uri uri = uriOf(content);
        if (player.isPlaying()) {
            boolean same = uri != null && uri.equals(player.getPlayingUri());
            player.stopPlay();
            if (same) {
                return true;
            }
        }
        if (!player.isInNormalMode(context) && player.isInVOIPMode(context)) {
            return true;
        }
        Message message = uiMessage.getMessage();
        if (message.getMessageDirection() == Message.MessageDirection.RECEIVE && message.getReceivedStatus() != null) {
            message.getReceivedStatus().setListened();
            RongIMClient.getInstance().setMessageReceivedStatus(message.getMessageId(), message.getReceivedStatus(), null);
            holder.setVisible(R.id.rc_kit_voice_unread, false);
        }
        player.startPlay(context, uri, content instanceof HQVoiceMessage, new IAudioPlayListener() {
            @Override
            public void onStart(Uri played) {
                changed(true);
            }

            @Override
            public void onStop(Uri played) {
                changed(false);
            }

            @Override
            public void onComplete(Uri played) {
                changed(false);
            }

            private void changed(boolean playing) {
                uiMessage.setPlaying(playing);
                if (holder.getConvertView().getTag() == uiMessage) {
                    showPlaying(holder, uiMessage);
                }
            }
        });
        return true;
    }

    @Override
    protected boolean isMessageViewType(MessageContent messageContent) {
        // Takes HQVoiceMessage as well as VoiceMessage; the IM kit draws high-quality voice
        // messages with a separate HQVoiceMessageItemProvider.
        return (messageContent instanceof VoiceMessage || messageContent instanceof HQVoiceMessage) && !messageContent.isDestruct();
    }

    @Override
    public Spannable getSummarySpannable(Context context, MessageContent content) {
        return new SpannableString(context.getString(R.string.rc_kit_summary_voice));
    }
}
