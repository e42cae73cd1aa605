/*
 * Stands in for PictureSelector v2's OnImageCompleteCallback (com.luck.picture.lib.listener): a
 * working replacement written from the app's calls. Told when an image load starts and ends.
 */
package com.luck.picture.lib.listener;

public interface OnImageCompleteCallback {
    void onShowLoading();

    void onHideLoading();
}
