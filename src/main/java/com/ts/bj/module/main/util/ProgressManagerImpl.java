/*
 * Remembers where each video or audio URL was left, for the player's resume: positions are kept
 * in memory for the life of the process, shared by every player.
 */
package com.ts.bj.module.main.util;

import java.util.HashMap;
import java.util.Map;

import xyz.doikki.videoplayer.player.ProgressManager;

public class ProgressManagerImpl extends ProgressManager {
    private static final Map<String, Long> PROGRESS = new HashMap<>();

    @Override
    public void saveProgress(String url, long progress) {
        if (url == null) return;
        // A position of 0 means played to the end or not started: nothing to resume.
        if (progress == 0) PROGRESS.remove(url);
        else PROGRESS.put(url, progress);
    }

    @Override
    public long getSavedProgress(String url) {
        if (url == null) return 0;
        Long progress = PROGRESS.get(url);
        return progress == null ? 0 : progress;
    }
}
