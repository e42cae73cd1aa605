/*
 * Working replacement for the IM kit's PictureSelectionModel, written from the app's calls: the
 * picker's options, then forResult starts it.
 */
package io.rong.imkit.picture;

import android.content.Intent;

import io.rong.imkit.picture.engine.ImageEngine;

public class PictureSelectionModel {
    static final String EXTRA_MIME_TYPE = "rc_picture_mime";
    static final String EXTRA_MAX = "rc_picture_max";
    static final String EXTRA_SPAN = "rc_picture_span";
    static final String EXTRA_GIF = "rc_picture_gif";
    static final String EXTRA_VIDEO_LIMIT = "rc_picture_video_limit";
    static final String EXTRA_ORIENTATION = "rc_picture_orientation";
    static ImageEngine sImageEngine;

    private final PictureSelector mSelector;
    private final Intent mIntent = new Intent();

    PictureSelectionModel(PictureSelector selector, int mimeType) {
        mSelector = selector;
        mIntent.putExtra(EXTRA_MIME_TYPE, mimeType);
    }

    public PictureSelectionModel loadImageEngine(ImageEngine engine) {
        sImageEngine = engine;
        return this;
    }

    public PictureSelectionModel setRequestedOrientation(int orientation) {
        mIntent.putExtra(EXTRA_ORIENTATION, orientation);
        return this;
    }

    /** Videos longer than this many seconds are not offered (0: no limit). */
    public PictureSelectionModel videoDurationLimit(int seconds) {
        mIntent.putExtra(EXTRA_VIDEO_LIMIT, seconds);
        return this;
    }

    public PictureSelectionModel maxSelectNum(int max) {
        mIntent.putExtra(EXTRA_MAX, max);
        return this;
    }

    public PictureSelectionModel imageSpanCount(int span) {
        mIntent.putExtra(EXTRA_SPAN, span);
        return this;
    }

    public PictureSelectionModel isGif(boolean gif) {
        mIntent.putExtra(EXTRA_GIF, gif);
        return this;
    }

    public void forResult(int requestCode) {
        mSelector.startForResult(mIntent, requestCode);
    }
}
