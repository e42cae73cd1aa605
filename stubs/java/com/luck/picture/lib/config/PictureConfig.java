/*
 * Stands in for PictureSelector v2's PictureConfig (com.luck.picture.lib.config): a working
 * replacement written from the app's calls. Selection modes: one item (SINGLE = 1, the app also
 * passes 1) or several (2, which the app passes as the multiple-choice mode).
 */
package com.luck.picture.lib.config;

public final class PictureConfig {
    public static final int SINGLE = 1;
    public static final int MULTIPLE = 2;

    /** The result extra that carries the chosen LocalMedia list. */
    public static final String EXTRA_RESULT_SELECTION = "extra_result_media";

    private PictureConfig() {
    }
}
