/*
 * Stands in for LaunchStarter's DelayInitDispatcher (org.jay.launchstarter): a working replacement
 * written from the app's calls. Tasks added before start() run one at a time, in order, on the main
 * thread whenever its message queue becomes idle, so they do not hold up the first screens.
 */
package org.jay.launchstarter;

import android.os.Handler;
import android.os.Looper;
import android.os.MessageQueue;

import java.util.LinkedList;
import java.util.Queue;

public class DelayInitDispatcher {
    private final Queue<Task> tasks = new LinkedList<>();

    private final MessageQueue.IdleHandler idleHandler = () -> {
        Task task = tasks.poll();
        if (task != null) {
            task.run();
        }
        return !tasks.isEmpty();
    };

    public DelayInitDispatcher addTask(Task task) {
        if (task != null) {
            tasks.add(task);
        }
        return this;
    }

    public void start() {
        if (tasks.isEmpty()) return;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Looper.myQueue().addIdleHandler(idleHandler);
        } else {
            new Handler(Looper.getMainLooper()).post(() -> Looper.myQueue().addIdleHandler(idleHandler));
        }
    }
}
