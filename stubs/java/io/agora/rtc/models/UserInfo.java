/*
 * Stand-in for Agora RTC 3.x's UserInfo, written from the app's calls (GroupAudioActivity reads
 * userAccount in onUserInfoUpdated): a user's uid in the channel and the account it joined with.
 */
package io.agora.rtc.models;

public class UserInfo {
    public int uid;
    public String userAccount;

    public UserInfo(int uid, String userAccount) {
        this.uid = uid;
        this.userAccount = userAccount;
    }
}
