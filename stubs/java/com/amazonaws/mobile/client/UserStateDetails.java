/*
 * Stand-in for the AWS Android SDK's UserStateDetails, written from the app's calls: the result
 * of AWSMobileClient.initialize, of which the app reads userState.
 */
package com.amazonaws.mobile.client;

public class UserStateDetails {
    private final UserState userState;

    public UserStateDetails(UserState userState) {
        this.userState = userState;
    }

    public UserState getUserState() { return userState; }

    @Override
    public String toString() { return "UserStateDetails{" + userState + "}"; }
}
