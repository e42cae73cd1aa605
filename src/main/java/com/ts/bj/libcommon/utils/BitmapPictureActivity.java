/*
 * A full-screen pager that shows a list of image URLs passed in the launching intent and opens at
 * a given index. The activity reads the intent in initData, fills ImageAdapter, and attaches it to
 * the ViewPager2 found in initView, so initView must have run first. Each page loads its image
 * with Glide as a bitmap, and the page's SubsamplingScaleImageView shows it directly. If either
 * side reaches Utils.getMaxLoader(), or the mutable copy cannot be made, the same source is
 * reloaded as a file and passed to the view as a Uri instead. Tapping the photo, the lock image or
 * the failure image closes the activity.
 */
package com.ts.bj.libcommon.utils;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.ts.bj.libcommon.R;
import com.ts.bj.libcommon.base.BaseActivity;
import com.ts.bj.libcommon.im.activity.PicturePagerViewModel;

import io.rong.imkit.picture.widget.longimage.SubsamplingScaleImageView;
import io.rong.imkit.picture.widget.longimage.Utils;
import io.rong.imkit.utils.RouteUtils;

import java.io.File;
import java.util.ArrayList;

public class BitmapPictureActivity extends BaseActivity<PicturePagerViewModel> implements View.OnLongClickListener {
    private static final String TAG = "PicturePagerActivity";

    protected boolean isFirstTime = false;
    protected ImageAdapter mImageAdapter;
    protected ViewPager2 mViewPager;
    /**
     * Registered on the pager in initView, so any reaction to a page change belongs in
     * onPageSelected.
     */
    protected ViewPager2.OnPageChangeCallback mPageChangeListener = new ViewPager2.OnPageChangeCallback() {
        @Override
        public void onPageSelected(int position) {

        }
    };


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public PicturePagerViewModel initViewModel() {
        // ViewModelProvider(this) scopes the model to this activity, so the same instance survives
        // configuration changes.
        return new ViewModelProvider(this).get(PicturePagerViewModel.class);
    }

    @Override
    public void initView() {
        mViewPager = (ViewPager2) findViewById(R.id.viewpager);
        // initView runs before initData, which uses mViewPager; the callback is attached before
        // the adapter exists.
        mViewPager.registerOnPageChangeCallback(mPageChangeListener);
    }

    @Override
    public int layoutId() {
        return R.layout.rc_fr_photo;
    }

    @Override
    public void initData() {
        // The list may be null or empty; addData then returns early and the pager shows zero
        // pages.
        ArrayList<String> list = getIntent().getStringArrayListExtra("imageList");
        // The key is spelled "positon" and callers must use the same spelling; without it the
        // pager opens at page 0.
        int position = getIntent().getIntExtra("positon", 0);
        mImageAdapter = new ImageAdapter();
        isFirstTime = true;
        // Prepending into an empty adapter is the same as appending, so the intent order is kept:
        // index 0 of the extra is page 0.
        mImageAdapter.addData(list, true);
        mViewPager.setAdapter(mImageAdapter);
        // This must follow setAdapter so the pager has items to move to; ViewPager2 clamps an
        // out-of-range index to the last page.
        mViewPager.setCurrentItem(position);
    }

    @Override
    public void initDataObserver() {

    }

    @Override
    public Object getLoadTarget() {
        return this;
    }

    @Override
    public void loadFail(int code) {

    }

    @Override
    public boolean onLongClick(View v) {
        // Returning true consumes the long press, so the click listener on the same view does not
        // fire afterwards.
        return true;
    }



    /**
     * 适配器
     */
    protected class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ViewHolder> {
        /**
         * The adapter's only data; it is changed only through addData, so every change is paired
         * with an insert notification.
         */
        private final ArrayList<String> mImageList = new ArrayList<>();

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // attachToRoot is false because the RecyclerView attaches the item view itself.
            View view =
                    LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.item_rc_picture_pager, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            // position is captured by the lambdas below at bind time; it stays valid only while no
            // items are inserted in front of this page.
            updatePhotoView(position, holder);
            holder.photoView.setOnLongClickListener(BitmapPictureActivity.this);
            holder.photoView.setOnClickListener(view -> {
                Window window = getWindow();
                if (window != null) {
                    // Forcing "not fullscreen" before finish() brings the status bar back while
                    // this window is closing.
                    window.setFlags(
                            WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
                            WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                }
                finish();
            });
            holder.mLockImageView.setOnClickListener(v -> {
                String imageInfo = mImageList.get(position);
                Window window = getWindow();
                if (window != null) {
                    window.setFlags(
                            WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
                            WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                }
                finish();
            });
            // Only logs the bound position; the unlock layout stays hidden, as updatePhotoView
            // left it.
            holder.mUnlockBtn.setOnClickListener(v -> {
                TSLog.Companion.e(TAG, "click unlock message position is " + position);
                String imageInfo = mImageList.get(position);
            });
        }

        @Override
        public int getItemCount() {
            return mImageList.size();
        }

        /**
         * isFront true inserts the whole list at index 0 and shifts existing pages right; false
         * appends. Example: with 3 items, appending 2 notifies the range (3, 2), and prepending 2
         * notifies (0, 2), so old page 0 becomes page 2.
         */
        public void addData(ArrayList<String> list, boolean isFront) {
            if (null == list || list.size() == 0) {
                return;
            }
            if (isFront) {
                this.mImageList.addAll(0, list);
                notifyItemRangeInserted(0, list.size());
            } else {
                int start = this.mImageList.size();
                this.mImageList.addAll(start, list);
                notifyItemRangeInserted(start, list.size());
            }
        }

        /**
         * Throws IndexOutOfBoundsException for a position outside 0 to size-1.
         */
        public String getItem(int position) {
            return mImageList.get(position);
        }

        /**
         * Caches the views of item_rc_picture_pager once per holder, so binding does not repeat
         * findViewById.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            ProgressBar progressBar;
            TextView progressText;
            ImageView failImg;
            SubsamplingScaleImageView photoView;
            TextView mCountDownView;
            View mUnlockLayout;
            View mUnlockBtn;
            ImageView mLockImageView;
            CustomTarget<?> target;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                progressBar = (ProgressBar) itemView.findViewById(R.id.rc_progress);
                progressText = (TextView) itemView.findViewById(R.id.rc_txt);
                failImg = (ImageView) itemView.findViewById(R.id.rc_fail_image);
                photoView = (SubsamplingScaleImageView) itemView.findViewById(R.id.rc_photoView);
                mCountDownView = itemView.findViewById(R.id.rc_count_down);
                mUnlockLayout = itemView.findViewById(R.id.rc_image_unlock);
                mUnlockBtn = itemView.findViewById(R.id.rc_image_unlock_btn);
                mLockImageView = itemView.findViewById(R.id.rc_imageview_lock);
            }
        }

        /**
         * Runs on every bind. Holders are recycled, so the unlock and lock views are reset to GONE
         * before the new load starts.
         */
        private void updatePhotoView(int position, ViewHolder holder) {
            String imageInfo = mImageList.get(position);
            TSLog.Companion.e(TAG, "imageInfo = " + imageInfo.toString());
            RouteUtils.getCurrentUserGenderCallback();
            holder.mUnlockLayout.setVisibility(View.GONE);
            holder.mLockImageView.setVisibility(View.GONE);
            Glide.with(BitmapPictureActivity.this).clear(holder.target);
            holder.progressText.setVisibility(View.GONE);
            holder.failImg.setVisibility(View.GONE);
            // Glide.with(activity) ties the request to the activity's lifecycle, so it is stopped
            // when the activity is destroyed; the timeout is 30 * 1000 = 30000 ms.
            holder.target = Glide.with(BitmapPictureActivity.this)
                    .asBitmap()
                    .load(imageInfo)
                    .timeout(30 * 1000)
                    .into(
                            new CustomTarget<Bitmap>() {
                                @Override
                                public void onLoadStarted(@Nullable Drawable placeholder) {
                                    // Shows the photo view and the spinner while the bitmap is
                                    // loading; the fail views were already hidden in
                                    // updatePhotoView.
                                    holder.photoView.setVisibility(View.VISIBLE);
                                    holder.progressBar.setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void onLoadCleared(@Nullable Drawable placeholder) {
                                    // Glide calls onLoadCleared when the request is cleared, and
                                    // this page treats that the same as a failure: failure text,
                                    // fail image (tap to finish), photo hidden.
                                    holder.progressText.setVisibility(View.VISIBLE);
                                    holder.progressText.setText(R.string.rc_load_image_failed);
                                    holder.progressBar.setVisibility(View.GONE);
                                    holder.failImg.setVisibility(View.VISIBLE);
                                    holder.failImg.setOnClickListener(
                                            new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    finish();
                                                }
                                            });
                                    holder.photoView.setVisibility(View.INVISIBLE);
                                }

                                @Override
                                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                    // Same failure layout as onLoadCleared; INVISIBLE keeps the
                                    // photo view's space in the layout.
                                    super.onLoadFailed(errorDrawable);
                                    holder.progressText.setVisibility(View.VISIBLE);
                                    holder.progressText.setText(R.string.rc_load_image_failed);
                                    holder.progressBar.setVisibility(View.GONE);
                                    holder.failImg.setVisibility(View.VISIBLE);
                                    holder.failImg.setOnClickListener(
                                            new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    finish();
                                                }
                                            });
                                    holder.photoView.setVisibility(View.INVISIBLE);
                                }

                                @Override
                                public void onResourceReady(
                                        @NonNull Bitmap bitmapResource,
                                        @Nullable Transition<? super Bitmap> transition) {
                                    // Bitmap.copy returns null when the conversion or allocation
                                    // fails; that null case is sent down the file branch below.
                                    Bitmap mBitmap = bitmapResource.copy(Bitmap.Config.ARGB_8888, true);
                                    // The size limit comes from Utils.getMaxLoader(). For example,
                                    // with a limit of 4096, a 1080x5000 image goes to the file
                                    // branch because its height is at least 4096, while a
                                    // 1080x1920 image is shown as a bitmap.
                                    int mMaxLoader = Utils.getMaxLoader();
                                    // 宽或高达到上限时改为按文件加载，否则直接显示位图
                                    if (mBitmap == null
                                            || (mBitmap.getWidth() >= mMaxLoader || mBitmap.getHeight() >= mMaxLoader)) {
                                        // Requests the same source again as a File with the same
                                        // 30000 ms timeout, so the photo view can decode the image
                                        // from disk rather than from one full bitmap.
                                        holder.target = Glide.with(BitmapPictureActivity.this)
                                                .asFile()
                                                .load(imageInfo)
                                                .timeout(30 * 1000)
                                                .into(
                                                        new CustomTarget<File>() {
                                                            @Override
                                                            public void onResourceReady(
                                                                    @NonNull File resource,
                                                                    @Nullable Transition<? super File> transition) {
                                                                holder.progressText.setVisibility(View.GONE);
                                                                holder.failImg.setVisibility(View.GONE);
                                                                holder.progressBar.setVisibility(View.GONE);
                                                                holder.photoView.setVisibility(View.VISIBLE);
                                                                // Exactly one source is passed: the bitmap argument
                                                                // is null and the file Uri carries the image.
                                                                holder.photoView.setBitmapAndFileUri(
                                                                        null, Uri.fromFile(resource));
                                                            }

                                                            @Override
                                                            public void onLoadFailed(
                                                                    @Nullable Drawable errorDrawable) {
                                                                // The same failure layout as a cleared load.
                                                                onLoadCleared(errorDrawable);
                                                            }

                                                            @Override
                                                            public void onLoadCleared(
                                                                    @Nullable Drawable placeholder) {
                                                                holder.progressText.setVisibility(View.VISIBLE);
                                                                holder.progressText.setText(R.string.rc_load_image_failed);
                                                                holder.progressBar.setVisibility(View.GONE);
                                                                holder.failImg.setVisibility(View.VISIBLE);
                                                                holder.failImg.setOnClickListener(
                                                                        new View.OnClickListener() {
                                                                            @Override
                                                                            public void onClick(View view) {
                                                                                finish();
                                                                            }
                                                                        });
                                                                holder.photoView.setVisibility(View.INVISIBLE);
                                                            }
                                                        });
                                    } else {
                                        holder.progressText.setVisibility(View.GONE);
                                        holder.failImg.setVisibility(View.GONE);
                                        holder.progressBar.setVisibility(View.GONE);
                                        holder.photoView.setVisibility(View.VISIBLE);
                                        // The in-memory copy is used as the source, with no file
                                        // Uri.
                                        holder.photoView.setBitmapAndFileUri(mBitmap, null);
                                    }
                                }
                            });
        }
    }
}
