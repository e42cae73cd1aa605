/*
 * Stand-in for the AWS Android SDK's mobile-client callback, written from the app's calls
 * (AWSMobileClient.initialize with an object that implements onResult and onError).
 */
package com.amazonaws.mobile.client;

public interface Callback<R> {
    void onResult(R result);

    void onError(Exception e);
}
