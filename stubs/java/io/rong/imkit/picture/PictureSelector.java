/*
 * Working replacement for the IM kit's PictureSelector, written from the app's calls: starts the
 * kit's own picker (PictureSelectorActivity, over the device's media store) from a fragment or an
 * activity, and reads the picked media from the result.
 */
package io.rong.imkit.picture;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import io.rong.imkit.picture.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

public class PictureSelector {
    static final String EXTRA_RESULT = "rc_picture_result";
    private final Activity mActivity;
    private final Fragment mFragment;

    private PictureSelector(Activity activity, Fragment fragment) {
        mActivity = activity;
        mFragment = fragment;
    }

    public static PictureSelector create(Fragment fragment) {
        return new PictureSelector(fragment.requireActivity(), fragment);
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity, null);
    }

    public PictureSelectionModel openGallery(int mimeType) {
        return new PictureSelectionModel(this, mimeType);
    }

    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        ArrayList<LocalMedia> result = data == null ? null : data.getParcelableArrayListExtra(EXTRA_RESULT);
        return result == null ? new ArrayList<>() : result;
    }

    void startForResult(Intent intent, int requestCode) {
        intent.setClass(mActivity, PictureSelectorActivity.class);
        if (mFragment != null) {
            mFragment.startActivityForResult(intent, requestCode);
        } else {
            mActivity.startActivityForResult(intent, requestCode);
        }
    }
}
