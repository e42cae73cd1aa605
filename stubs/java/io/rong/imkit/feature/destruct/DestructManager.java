/*
 * Working replacement for the IM kit's DestructManager, written from the app's calls: burn after
 * reading. startDestruct counts down the message's destruct time and then deletes it (the screens
 * follow through IMCenter); stopDestruct holds the countdown, e.g. while the voice clip plays.
 */
package io.rong.imkit.feature.destruct;

import android.os.Handler;
import android.os.Looper;

import io.rong.imkit.IMCenter;
import io.rong.imlib.model.Message;

import java.util.HashMap;
import java.util.Map;

public class DestructManager {
    private static final DestructManager INSTANCE = new DestructManager();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Map<Integer, Runnable> mPending = new HashMap<>();

    public static DestructManager getInstance() {
        return INSTANCE;
    }

    public void startDestruct(Message message) {
        if (message == null || message.getContent() == null || !message.getContent().isDestruct()) {
            return;
        }
        stopDestruct(message);
        int id = message.getMessageId();
        Runnable destruct = () -> {
            mPending.remove(id);
            IMCenter.getInstance().deleteMessages(message.getConversationType(), message.getTargetId(), new int[]{id}, null);
        };
        mPending.put(id, destruct);
        mHandler.postDelayed(destruct, Math.max(0, message.getContent().getDestructTime()) * 1000L);
    }

    public void stopDestruct(Message message) {
        if (message == null) {
            return;
        }
        Runnable pending = mPending.remove(message.getMessageId());
        if (pending != null) {
            mHandler.removeCallbacks(pending);
        }
    }
}
