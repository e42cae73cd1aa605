/*
 * Stand-in for the AWS Android SDK's TransferService, written from the app's calls: MainActivity,
 * LiveAucthenActivity and MyVerificationUpdateActivity start it. The local TransferUtility runs
 * its transfers on its own thread, so the service only keeps itself started.
 */
package com.amazonaws.mobileconnectors.s3.transferutility;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class TransferService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
