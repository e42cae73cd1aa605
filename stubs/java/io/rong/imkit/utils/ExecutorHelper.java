/*
 * Working replacement for the IM kit's ExecutorHelper, written from the app's calls: hands work to
 * the main thread.
 */
package io.rong.imkit.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public class ExecutorHelper {
    private static final ExecutorHelper INSTANCE = new ExecutorHelper();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Executor mainThread = command -> {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            command.run();
        } else {
            mainHandler.post(command);
        }
    };

    public static ExecutorHelper getInstance() {
        return INSTANCE;
    }

    /** Runs at once when called on the main thread, otherwise posts to it. */
    public Executor mainThread() {
        return mainThread;
    }
}
