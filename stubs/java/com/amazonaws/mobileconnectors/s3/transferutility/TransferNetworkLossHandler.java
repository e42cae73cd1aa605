/*
 * Stand-in for the AWS Android SDK's TransferNetworkLossHandler, written from the app's calls:
 * the app creates it once before the S3 client. Transfers of the local S3 replacement go to a
 * folder on the device, so a network loss does not pause them and this has nothing to do.
 */
package com.amazonaws.mobileconnectors.s3.transferutility;

import android.content.Context;

public final class TransferNetworkLossHandler {
    private static TransferNetworkLossHandler instance;

    private TransferNetworkLossHandler() {
    }

    public static synchronized TransferNetworkLossHandler getInstance(Context context) {
        if (instance == null) instance = new TransferNetworkLossHandler();
        return instance;
    }
}
