/*
 * Stands in for PictureSelector v2's PictureThreadUtils (com.luck.picture.lib.thread): a working
 * replacement written from the app's calls. runOnUiThread runs the block on the main thread (at
 * once when already there).
 */
package com.luck.picture.lib.thread;

import android.os.Handler;
import android.os.Looper;

public final class PictureThreadUtils {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private PictureThreadUtils() {
    }

    public static void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN.post(runnable);
        }
    }
}
