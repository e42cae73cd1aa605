/*
 * Stands in for PictureSelector v2's PictureSelector (com.luck.picture.lib): a working replacement
 * written from the app's calls. create(activity or fragment).openGallery(mode) starts a selection
 * whose options the app chains on; forResult opens PictureSelectorActivity, which picks from the
 * device's media store, and obtainMultipleResult reads the chosen LocalMedia from its result.
 */
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class PictureSelector {
    final Activity activity;
    final Fragment fragment;

    private PictureSelector(Activity activity, Fragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity, null);
    }

    public static PictureSelector create(Fragment fragment) {
        return new PictureSelector(fragment.requireActivity(), fragment);
    }

    public PictureSelectionModel openGallery(int chooseMode) {
        return new PictureSelectionModel(this, chooseMode);
    }

    /** The media chosen, in the order they were picked (empty when there is no result). */
    @SuppressWarnings("unchecked")
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        Serializable result = data == null ? null : data.getSerializableExtra(PictureConfig.EXTRA_RESULT_SELECTION);
        return result instanceof ArrayList ? (ArrayList<LocalMedia>) result : new ArrayList<>();
    }
}
