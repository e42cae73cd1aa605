/*
 * Working replacement for the IM kit's BaseUiConversation, written from the app's calls: a
 * conversation as its list row shows it: the SDK's conversation (mCore), and its title, portrait
 * and last message's summary, taken from the kit's user and group info and message providers.
 */
package io.rong.imkit.conversationlist.model;

import android.content.Context;
import android.net.Uri;
import android.text.SpannableStringBuilder;

import io.rong.imkit.config.RongConfigCenter;
import io.rong.imkit.conversation.messgelist.provider.BaseMessageItemProvider;
import io.rong.imkit.userinfo.RongUserInfoManager;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

public class BaseUiConversation {
    public Conversation mCore;
    public CharSequence mTitle;
    public Uri mPortrait;
    public CharSequence mConversationContent;

    public BaseUiConversation(Context context, Conversation conversation) {
        mCore = conversation;
        update(context);
    }

    /** Takes the names and summary again (after a user's or group's info changed). */
    public void update(Context context) {
        Conversation.ConversationType type = mCore.getConversationType();
        mTitle = mCore.getConversationTitle();
        if (type == Conversation.ConversationType.GROUP) {
            Group group = RongUserInfoManager.getInstance().getGroupInfo(mCore.getTargetId());
            if (group != null) {
                mTitle = empty(mTitle) ? group.getName() : mTitle;
                mPortrait = group.getPortraitUri();
            }
        } else {
            UserInfo user = RongUserInfoManager.getInstance().getUserInfo(mCore.getTargetId());
            if (user != null) {
                mTitle = empty(mTitle) ? user.getName() : mTitle;
                mPortrait = user.getPortraitUri();
            }
        }
        if (empty(mTitle)) {
            mTitle = mCore.getTargetId();
        }
        MessageContent latest = mCore.getLatestMessage();
        if (latest == null) {
            mConversationContent = "";
            return;
        }
        BaseMessageItemProvider provider = RongConfigCenter.conversationConfig().getMessageProvider(latest);
        SpannableStringBuilder summary = new SpannableStringBuilder(provider.getSummary(context, latest));
        if (type == Conversation.ConversationType.GROUP && provider.showSummaryWithName() && mCore.getSenderUserId() != null) {
            UserInfo sender = RongUserInfoManager.getInstance().getUserInfo(mCore.getSenderUserId());
            summary.insert(0, (sender != null && sender.getName() != null ? sender.getName() : mCore.getSenderUserId()) + ": ");
        }
        mConversationContent = summary;
    }

    private static boolean empty(CharSequence text) {
        return text == null || text.length() == 0;
    }
}
