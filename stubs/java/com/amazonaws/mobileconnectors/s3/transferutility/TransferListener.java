/*
 * Stand-in for the AWS Android SDK's TransferListener, written from the app's calls: the app's
 * upload managers implement these three callbacks. They are called on the main thread.
 */
package com.amazonaws.mobileconnectors.s3.transferutility;

public interface TransferListener {
    void onStateChanged(int id, TransferState state);

    void onProgressChanged(int id, long bytesCurrent, long bytesTotal);

    void onError(int id, Exception ex);
}
