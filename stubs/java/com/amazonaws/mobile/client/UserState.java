/*
 * Stand-in for the AWS Android SDK's user state, written from the app's calls (it logs
 * UserStateDetails.userState after initialize). The local S3 replacement signs no one in, so
 * initialize reports a guest.
 */
package com.amazonaws.mobile.client;

public enum UserState {
    GUEST
}
