/*
 * Working replacement for the IM SDK's save-path helper (io.rong.imlib.common.SavePathUtils),
 * written from the app's message handlers: where media files go, given the app's default folder.
 * The in-process IM has no folder of its own, so the default is used (and created).
 */
package io.rong.imlib.common;

import java.io.File;

public final class SavePathUtils {
    private SavePathUtils() {
    }

    public static String getSavePath(String defaultPath) {
        if (defaultPath != null) new File(defaultPath).mkdirs();
        return defaultPath;
    }
}
