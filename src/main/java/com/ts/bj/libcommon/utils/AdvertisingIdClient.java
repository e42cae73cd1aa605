/*
 * Asks Google Play services for the device's advertising id (GAID) over its advertising-id
 * service. It blocks, so it is called off the main thread; without Play services it throws.
 */
package com.ts.bj.libcommon.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;

import java.io.IOException;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public final class AdvertisingIdClient {

    /**
     * The service's answer: the id, and whether the user limited ad tracking.
     */
    public static final class AdInfo {
        private final String id;
        private final boolean limitAdTrackingEnabled;

        AdInfo(String id, boolean limitAdTrackingEnabled) {
            this.id = id;
            this.limitAdTrackingEnabled = limitAdTrackingEnabled;
        }

        public String getId() {
            return id;
        }

        public boolean isLimitAdTrackingEnabled() {
            return limitAdTrackingEnabled;
        }
    }

    private static final String SERVICE_ACTION = "com.google.android.gms.ads.identifier.service.START";
    private static final String SERVICE_PACKAGE = "com.google.android.gms";
    private static final String DESCRIPTOR = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";

    public static AdInfo getAdvertisingIdInfo(Context context) throws Exception {
        // Service connection callbacks arrive on the main thread, so waiting for one there could
        // never end. The check throws instead.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("Cannot be called from the main thread");
        }
        Connection connection = new Connection();
        Intent intent = new Intent(SERVICE_ACTION).setPackage(SERVICE_PACKAGE);
        // False means the bind did not succeed, for instance when Play services are not installed.
        if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            throw new IOException("Google Play services not available");
        }
        try {
            // Waits up to ten seconds for onServiceConnected to hand over the binder. A timeout
            // throws IOException, and the finally block unbinds in either case.
            IBinder binder = connection.binder.poll(10, TimeUnit.SECONDS);
            if (binder == null) throw new IOException("Google Play services did not answer");
            return new AdInfo(readId(binder), readLimitAdTracking(binder));
        } finally {
            context.unbindService(connection);
        }
    }

    /**
     * Sends the transaction readId uses and reads back one string. reply.readException rethrows an
     * exception raised on the service side before the string is read.
     */
    private static String readId(IBinder binder) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            binder.transact(1, data, reply, 0);
            reply.readException();
            return reply.readString();
        } finally {
            // Both parcels go back to the pool whether the call succeeds or throws.
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Works like readId, with a different transaction code and an extra int in the request. Any
     * non-zero int in the reply counts as true.
     */
    private static boolean readLimitAdTracking(IBinder binder) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            data.writeInt(1);
            binder.transact(2, data, reply, 0);
            reply.readException();
            return reply.readInt() != 0;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    private static final class Connection implements ServiceConnection {
        /**
         * Capacity one: the first binder is kept, and offer drops any later one while the first is
         * still queued.
         */
        final LinkedBlockingQueue<IBinder> binder = new LinkedBlockingQueue<>(1);

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            binder.offer(service);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    }
}
