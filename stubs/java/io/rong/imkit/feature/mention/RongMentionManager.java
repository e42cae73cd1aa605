/*
 * Working replacement for the IM kit's RongMentionManager, written from the app's calls: holds the
 * app's provider of a group's members.
 */
package io.rong.imkit.feature.mention;

import io.rong.imlib.model.UserInfo;

import java.util.List;

public class RongMentionManager {
    private static final RongMentionManager INSTANCE = new RongMentionManager();
    private IGroupMembersProvider mGroupMembersProvider;

    public interface IGroupMembersProvider {
        void getGroupMembers(String groupId, IGroupMemberCallback callback);
    }

    public interface IGroupMemberCallback {
        void onGetGroupMembersResult(List<UserInfo> members);
    }

    public static RongMentionManager getInstance() {
        return INSTANCE;
    }

    public IGroupMembersProvider getGroupMembersProvider() {
        return mGroupMembersProvider;
    }

    public void setGroupMembersProvider(IGroupMembersProvider provider) {
        mGroupMembersProvider = provider;
    }
}
