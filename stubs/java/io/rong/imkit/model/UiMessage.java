/*
 * Working replacement for the IM kit's UiMessage, written from the app's calls: a stored message
 * as the conversation screen shows it, with what the screen adds (sender info, spannable text,
 * playing and progress state, translation, a change mark for redrawing).
 */
package io.rong.imkit.model;

import android.text.SpannableStringBuilder;

import io.rong.imkit.userinfo.RongUserInfoManager;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

public class UiMessage {
    private Message message;
    private UserInfo userInfo;
    private SpannableStringBuilder contentSpannable;
    private boolean isPlaying;
    private boolean change;
    private int progress;
    private int state;
    private long readTime;
    private String destructTime;
    private String translatedContent;
    private int translateStatus;
    private int bizType;

    public UiMessage(Message message) {
        setMessage(message);
    }

    public Message getMessage() {
        return message;
    }

    /** A new copy of the stored message: its text is spanned again and its sender looked up again. */
    public void setMessage(Message message) {
        this.message = message;
        this.contentSpannable = null;
        MessageContent content = message == null ? null : message.getContent();
        if (content != null && content.getUserInfo() != null) {
            userInfo = content.getUserInfo();
        } else if (message != null) {
            userInfo = RongUserInfoManager.getInstance().getUserInfo(message.getSenderUserId());
        }
    }

    public MessageContent getContent() {
        return message.getContent();
    }

    public int getMessageId() {
        return message.getMessageId();
    }

    public String getUId() {
        return message.getUId();
    }

    public long getSentTime() {
        return message.getSentTime();
    }

    /** What the app made of this message (its own kinds, such as customized); 0 when untouched. */
    public int getBizType() {
        return bizType;
    }

    public void setBizType(int bizType) {
        this.bizType = bizType;
    }

    public Conversation.ConversationType getConversationType() {
        return message.getConversationType();
    }

    public String getTargetId() {
        return message.getTargetId();
    }

    public String getSenderUserId() {
        return message.getSenderUserId();
    }

    public Message.MessageDirection getMessageDirection() {
        return message.getMessageDirection();
    }

    public long getReceivedTime() {
        return message.getReceivedTime();
    }

    public void setSentStatus(Message.SentStatus sentStatus) {
        message.setSentStatus(sentStatus);
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public SpannableStringBuilder getContentSpannable() {
        return contentSpannable;
    }

    public void setContentSpannable(SpannableStringBuilder contentSpannable) {
        this.contentSpannable = contentSpannable;
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    public void setPlaying(boolean playing) {
        isPlaying = playing;
    }

    /** Marked by whoever changed this message; the list redraws its row and clears the mark. */
    public boolean isChange() {
        return change;
    }

    public void setChange(boolean change) {
        this.change = change;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    /** A state the screen keeps for the message (the app uses 0 sent, 1 failed, 2 sending). */
    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public long getReadTime() {
        return readTime;
    }

    public void setReadTime(long readTime) {
        this.readTime = readTime;
    }

    public String getDestructTime() {
        return destructTime;
    }

    public void setDestructTime(String destructTime) {
        this.destructTime = destructTime;
    }

    public String getTranslatedContent() {
        return translatedContent;
    }

    public void setTranslatedContent(String translatedContent) {
        this.translatedContent = translatedContent;
    }

    public int getTranslateStatus() {
        return translateStatus;
    }

    public void setTranslateStatus(int translateStatus) {
        this.translateStatus = translateStatus;
    }
}
