/*
 * Working replacement for the IM kit's UserDataProvider, written from the app's calls: the app's
 * sources of user and group names and portraits.
 */
package io.rong.imkit.userinfo;

import io.rong.imlib.model.Group;
import io.rong.imlib.model.UserInfo;

public class UserDataProvider {
    public interface UserInfoProvider {
        /** The user's info, or null when it is not at hand yet (then refreshUserInfoCache brings it). */
        UserInfo getUserInfo(String userId);
    }

    public interface GroupInfoProvider {
        Group getGroupInfo(String groupId);
    }
}
