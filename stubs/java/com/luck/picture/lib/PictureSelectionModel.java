/*
 * Stands in for PictureSelector v2's PictureSelectionModel (com.luck.picture.lib): a working
 * replacement written from the app's calls. The options of one selection (theme, single or
 * multiple choice and how many, crop with an aspect ratio, preview, largest file, video length,
 * the image engine); forResult starts PictureSelectorActivity for the caller's result.
 */
package com.luck.picture.lib;

import android.content.Intent;

import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.engine.ImageEngine;

public class PictureSelectionModel {
    static final String EXTRA_CHOOSE_MODE = "picture.chooseMode";
    static final String EXTRA_THEME = "picture.theme";
    static final String EXTRA_SELECTION_MODE = "picture.selectionMode";
    static final String EXTRA_MAX_SELECT = "picture.maxSelectNum";
    static final String EXTRA_CROP = "picture.enableCrop";
    static final String EXTRA_ASPECT_X = "picture.aspectX";
    static final String EXTRA_ASPECT_Y = "picture.aspectY";
    static final String EXTRA_PREVIEW = "picture.previewImage";
    static final String EXTRA_MAX_FILE_KB = "picture.maxFileKb";
    static final String EXTRA_VIDEO_MIN_S = "picture.videoMinSecond";
    static final String EXTRA_VIDEO_MAX_S = "picture.videoMaxSecond";

    /** The engine of the selection being shown (an object, so it cannot travel in the Intent). */
    static ImageEngine imageEngine;

    private final PictureSelector selector;
    private final Intent intent;
    private ImageEngine engine;

    PictureSelectionModel(PictureSelector selector, int chooseMode) {
        this.selector = selector;
        intent = new Intent(selector.activity, PictureSelectorActivity.class);
        intent.putExtra(EXTRA_CHOOSE_MODE, chooseMode);
        intent.putExtra(EXTRA_SELECTION_MODE, PictureConfig.MULTIPLE);
        intent.putExtra(EXTRA_MAX_SELECT, 9);
    }

    public PictureSelectionModel theme(int themeStyleId) {
        intent.putExtra(EXTRA_THEME, themeStyleId);
        return this;
    }

    public PictureSelectionModel selectionMode(int selectionMode) {
        intent.putExtra(EXTRA_SELECTION_MODE, selectionMode);
        return this;
    }

    public PictureSelectionModel maxSelectNum(int maxSelectNum) {
        intent.putExtra(EXTRA_MAX_SELECT, maxSelectNum);
        return this;
    }

    public PictureSelectionModel imageEngine(ImageEngine engine) {
        this.engine = engine;
        return this;
    }

    public PictureSelectionModel isEnableCrop(boolean enableCrop) {
        intent.putExtra(EXTRA_CROP, enableCrop);
        return this;
    }

    public PictureSelectionModel withAspectRatio(int x, int y) {
        intent.putExtra(EXTRA_ASPECT_X, x);
        intent.putExtra(EXTRA_ASPECT_Y, y);
        return this;
    }

    public PictureSelectionModel isPreviewImage(boolean preview) {
        intent.putExtra(EXTRA_PREVIEW, preview);
        return this;
    }

    /**
     * v2 swapped a picture's width and height on Android Q when asked; this picker reports no
     * sizes, so there is nothing to swap and the option changes nothing.
     */
    public PictureSelectionModel closeAndroidQChangeWH(boolean close) {
        return this;
    }

    /** Leaves out files larger than this many kilobytes. */
    public PictureSelectionModel filterMaxFileSize(long kb) {
        intent.putExtra(EXTRA_MAX_FILE_KB, kb);
        return this;
    }

    public PictureSelectionModel videoMinSecond(int seconds) {
        intent.putExtra(EXTRA_VIDEO_MIN_S, seconds);
        return this;
    }

    public PictureSelectionModel videoMaxSecond(int seconds) {
        intent.putExtra(EXTRA_VIDEO_MAX_S, seconds);
        return this;
    }

    public void forResult(int requestCode) {
        imageEngine = engine;
        if (selector.fragment != null) {
            selector.fragment.startActivityForResult(intent, requestCode);
        } else {
            selector.activity.startActivityForResult(intent, requestCode);
        }
    }
}
