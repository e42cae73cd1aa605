/*
 * Stand-in for the AWS Android SDK's AWSMobileClient, written from the app's calls
 * (AmazonS3Manager, AmazonS3ZipManager): getInstance(), initialize(context, callback), which the app
 * waits on with a latch, and getConfiguration(), handed to TransferUtility. initialize reads the
 * app's AWS configuration and answers at once on the calling thread: a guest, or the error that
 * reading the configuration gave. It signs no one in and fetches no credentials.
 */
package com.amazonaws.mobile.client;

import android.content.Context;

import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.mobile.config.AWSConfiguration;

public final class AWSMobileClient implements AWSCredentialsProvider {
    private static final AWSMobileClient INSTANCE = new AWSMobileClient();
    private volatile AWSConfiguration configuration;

    private AWSMobileClient() {
    }

    public static AWSMobileClient getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context, Callback<UserStateDetails> callback) {
        try {
            if (configuration == null) {
                configuration = new AWSConfiguration(context.getApplicationContext());
            }
        } catch (RuntimeException e) {
            callback.onError(e);
            return;
        }
        callback.onResult(new UserStateDetails(UserState.GUEST));
    }

    /** The configuration that initialize read, or null before it succeeded. */
    public AWSConfiguration getConfiguration() {
        return configuration;
    }
}
