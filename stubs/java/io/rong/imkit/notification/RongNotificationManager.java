/*
 * Working replacement for the IM kit's RongNotificationManager, written from the app's calls:
 * posts a notification for a message received while the app is in the background (unless the
 * app's interceptor or the conversation's do-not-disturb says no), and, when the app asks, for a
 * cupid (QBT) message it stored and for a match invitation. A message's notification opens its
 * conversation; a match's opens the app.
 */
package io.rong.imkit.notification;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

import io.rong.imkit.R;
import io.rong.imkit.config.RongConfigCenter;
import io.rong.imkit.userinfo.RongUserInfoManager;
import io.rong.imkit.utils.RouteUtils;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

public class RongNotificationManager {
    private static final RongNotificationManager INSTANCE = new RongNotificationManager();
    private static final String CHANNEL_ID = "rc_notification_id";
    private Context mContext;
    private int mStartedActivities;

    public static RongNotificationManager getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
        if (mContext != null) {
            return;
        }
        mContext = application.getApplicationContext();
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStarted(Activity activity) {
                mStartedActivities++;
            }

            @Override
            public void onActivityStopped(Activity activity) {
                mStartedActivities--;
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
        RongIMClient.addOnReceiveMessageListener(new RongIMClient.OnReceiveMessageWrapperListener() {
            @Override
            public boolean onReceived(Message message, int left, boolean hasPackage, boolean offline) {
                onReceivedMessage(message);
                return false;
            }
        });
    }

    private void onReceivedMessage(Message message) {
        if (mStartedActivities > 0 || message.getContent() == null) {
            return;
        }
        NotificationConfig.Interceptor interceptor = RongConfigCenter.notificationConfig().getInterceptor();
        if (interceptor != null && interceptor.isNotificationIntercepted(message)) {
            return;
        }
        RongIMClient.getInstance().getConversationNotificationStatus(message.getConversationType(), message.getTargetId(),
                new RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>() {
                    @Override
                    public void onSuccess(Conversation.ConversationNotificationStatus status) {
                        if (status != Conversation.ConversationNotificationStatus.DO_NOT_DISTURB) {
                            notifyMessage(message);
                        }
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode e) {
                        notifyMessage(message);
                    }
                });
    }

    /** A cupid message the app stored: its notification opens the conversation. */
    public void prepareToSendNotificationQbt(Message message) {
        notifyMessage(message);
    }

    /** A match invitation while the app runs in the background: the notification brings it back. */
    public void prepareToSendNotificationMatch(Message message) {
        Intent intent = launchIntent();
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            post(message, appName(), mContext.getString(R.string.rc_kit_notification_match), intent);
        }
    }

    /** A match invitation while the app has no screen: the notification starts it afresh. */
    public void prepareToSendNotificationMatchCreat(Message message) {
        Intent intent = launchIntent();
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            post(message, appName(), mContext.getString(R.string.rc_kit_notification_match), intent);
        }
    }

    private void notifyMessage(Message message) {
        if (mContext == null || message == null || message.getContent() == null) {
            return;
        }
        MessageContent content = message.getContent();
        UserInfo sender = content.getUserInfo() != null ? content.getUserInfo()
                : RongUserInfoManager.getInstance().getUserInfo(message.getSenderUserId());
        String title = sender != null && sender.getName() != null ? sender.getName() : appName();
        CharSequence text = RongConfigCenter.conversationConfig().getMessageProvider(content).getSummary(mContext, content);
        if (text == null || text.length() == 0) {
            text = mContext.getString(R.string.rc_kit_notification_new_message);
        }
        Intent intent = null;
        Class<? extends Activity> chat = RouteUtils.conversationActivity();
        if (chat != null) {
            intent = new Intent(mContext, chat)
                    .putExtra(RouteUtils.CONVERSATION_TYPE, message.getConversationType().getName())
                    .putExtra(RouteUtils.TARGET_ID, message.getTargetId())
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        post(message, title, text, intent != null ? intent : launchIntent());
    }

    private void post(Message message, CharSequence title, CharSequence text, Intent intent) {
        if (mContext == null) {
            return;
        }
        NotificationManager manager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager.getNotificationChannel(CHANNEL_ID) == null) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    mContext.getString(R.string.rc_notification_channel_name), NotificationManager.IMPORTANCE_HIGH));
        }
        int id = message == null ? 0 : (message.getConversationType() + ":" + message.getTargetId()).hashCode();
        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext, CHANNEL_ID)
                .setSmallIcon(mContext.getApplicationInfo().icon != 0 ? mContext.getApplicationInfo().icon : android.R.drawable.stat_notify_chat)
                .setContentTitle(title)
                .setContentText(text)
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_HIGH);
        if (intent != null) {
            builder.setContentIntent(PendingIntent.getActivity(mContext, id, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        manager.notify(id, builder.build());
    }

    private Intent launchIntent() {
        return mContext == null ? null : mContext.getPackageManager().getLaunchIntentForPackage(mContext.getPackageName());
    }

    private String appName() {
        return mContext.getApplicationInfo().loadLabel(mContext.getPackageManager()).toString();
    }
}
