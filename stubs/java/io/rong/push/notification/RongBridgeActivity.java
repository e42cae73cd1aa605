/*
 * Working replacement for the IM SDK's push notification bridge (io.rong.push.notification.RongBridgeActivity),
 * written from the app's calls (MyApplication watches for this class name): a tapped push
 * notification opens it; it asks the app's push event listener, and unless that handled the tap,
 * opens the app's launcher with the notification's extras and data, then closes.
 */
package io.rong.push.notification;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import io.rong.push.RongPushClient;

public class RongBridgeActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent received = getIntent();
        received.setExtrasClassLoader(PushNotificationMessage.class.getClassLoader());
        PushNotificationMessage message = null;
        Bundle extras = received.getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                Object value = extras.get(key);
                if (value instanceof PushNotificationMessage) message = (PushNotificationMessage) value;
            }
        }
        if (!RongPushClient.onNotificationClicked(this, message)) {
            Intent launch = getPackageManager().getLaunchIntentForPackage(getPackageName());
            if (launch != null) {
                if (extras != null) launch.putExtras(extras);
                launch.setData(received.getData());
                launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(launch);
            }
        }
        finish();
    }
}
