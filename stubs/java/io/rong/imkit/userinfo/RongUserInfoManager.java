/*
 * Working replacement for the IM kit's RongUserInfoManager, written from the app's calls: keeps
 * the users' and groups' names and portraits, asks the app's providers for unknown ones, and tells
 * the kit's screens when an entry is refreshed so they draw it again.
 */
package io.rong.imkit.userinfo;

import io.rong.imkit.utils.ExecutorHelper;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.UserInfo;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class RongUserInfoManager {
    private static final RongUserInfoManager INSTANCE = new RongUserInfoManager();
    private final Map<String, UserInfo> mUsers = new ConcurrentHashMap<>();
    private final Map<String, Group> mGroups = new ConcurrentHashMap<>();
    private final List<UserDataObserver> mObservers = new CopyOnWriteArrayList<>();
    private UserDataProvider.UserInfoProvider mUserInfoProvider;
    private UserDataProvider.GroupInfoProvider mGroupInfoProvider;
    private boolean mCacheUserInfo = true;
    private boolean mCacheGroupInfo = true;

    /** Told (on the main thread) when a user's or a group's info is refreshed. */
    public interface UserDataObserver {
        void onUserUpdate(UserInfo userInfo);

        void onGroupUpdate(Group group);
    }

    public static RongUserInfoManager getInstance() {
        return INSTANCE;
    }

    public void setUserInfoProvider(UserDataProvider.UserInfoProvider provider, boolean isCacheUserInfo) {
        mUserInfoProvider = provider;
        mCacheUserInfo = isCacheUserInfo;
    }

    public void setGroupInfoProvider(UserDataProvider.GroupInfoProvider provider, boolean isCacheGroupInfo) {
        mGroupInfoProvider = provider;
        mCacheGroupInfo = isCacheGroupInfo;
    }

    /** From the cache, else from the app's provider; null while neither knows the user. */
    public UserInfo getUserInfo(String userId) {
        if (userId == null) {
            return null;
        }
        UserInfo userInfo = mUsers.get(userId);
        if (userInfo != null) {
            return userInfo;
        }
        if (mUserInfoProvider == null) {
            return null;
        }
        userInfo = mUserInfoProvider.getUserInfo(userId);
        if (userInfo != null && mCacheUserInfo) {
            mUsers.put(userId, userInfo);
        }
        return userInfo;
    }

    public Group getGroupInfo(String groupId) {
        if (groupId == null) {
            return null;
        }
        Group group = mGroups.get(groupId);
        if (group != null) {
            return group;
        }
        if (mGroupInfoProvider == null) {
            return null;
        }
        group = mGroupInfoProvider.getGroupInfo(groupId);
        if (group != null && mCacheGroupInfo) {
            mGroups.put(groupId, group);
        }
        return group;
    }

    public void refreshUserInfoCache(UserInfo userInfo) {
        if (userInfo == null || userInfo.getUserId() == null) {
            return;
        }
        mUsers.put(userInfo.getUserId(), userInfo);
        ExecutorHelper.getInstance().mainThread().execute(() -> {
            for (UserDataObserver observer : mObservers) {
                observer.onUserUpdate(userInfo);
            }
        });
    }

    public void refreshGroupInfoCache(Group group) {
        if (group == null || group.getId() == null) {
            return;
        }
        mGroups.put(group.getId(), group);
        ExecutorHelper.getInstance().mainThread().execute(() -> {
            for (UserDataObserver observer : mObservers) {
                observer.onGroupUpdate(group);
            }
        });
    }

    public void addUserDataObserver(UserDataObserver observer) {
        mObservers.add(observer);
    }

    public void removeUserDataObserver(UserDataObserver observer) {
        mObservers.remove(observer);
    }
}
