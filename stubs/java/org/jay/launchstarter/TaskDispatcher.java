/*
 * Stands in for LaunchStarter's TaskDispatcher (org.jay.launchstarter): a working replacement written
 * from the app's calls. init() once with the application, then createInstance().addTask(..).start():
 * the tasks are taken in the order they were added; main-thread tasks run on the main thread (at
 * once when start() is called there), the others in order on one background thread shared by all
 * dispatchers. await() blocks until this dispatcher's background tasks have finished.
 */
package org.jay.launchstarter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class TaskDispatcher {
    private static final String TAG = "TaskDispatcher";
    private static final long AWAIT_TIMEOUT_MS = 10_000;

    static final ExecutorService BACKGROUND = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "launchstarter");
        t.setDaemon(true);
        return t;
    });

    private static Context sContext;

    private final List<Task> tasks = new ArrayList<>();
    private CountDownLatch backgroundDone = new CountDownLatch(0);

    private TaskDispatcher() {
    }

    public static void init(Context context) {
        Context app = context.getApplicationContext();
        sContext = app != null ? app : context;
    }

    public static TaskDispatcher createInstance() {
        return new TaskDispatcher();
    }

    public TaskDispatcher addTask(Task task) {
        if (task != null) {
            tasks.add(task);
        }
        return this;
    }

    public void start() {
        List<Task> toRun = new ArrayList<>(tasks);
        tasks.clear();
        int background = 0;
        for (Task task : toRun) {
            if (!task.runOnMainThread()) background++;
        }
        final CountDownLatch done = new CountDownLatch(background);
        backgroundDone = done;
        boolean onMain = Looper.myLooper() == Looper.getMainLooper();
        Handler main = onMain ? null : new Handler(Looper.getMainLooper());
        for (final Task task : toRun) {
            if (task.runOnMainThread()) {
                if (onMain) {
                    task.run();
                } else {
                    main.post(task);
                }
            } else {
                BACKGROUND.execute(() -> {
                    try {
                        task.run();
                    } catch (Throwable e) {
                        Log.e(TAG, task.getClass().getName() + " failed", e);
                    } finally {
                        done.countDown();
                    }
                });
            }
        }
    }

    public void await() {
        try {
            if (!backgroundDone.await(AWAIT_TIMEOUT_MS, TimeUnit.MILLISECONDS)) {
                Log.w(TAG, "background tasks still running after " + AWAIT_TIMEOUT_MS + " ms");
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
