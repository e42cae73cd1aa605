/*
 * Wraps Glide behind the picture library's ImageEngine and adds extra loaders used elsewhere in
 * the app. One shared instance is created lazily by createGlideEngine, and every method starts a
 * fresh Glide request bound to the given Context that writes into the given view. Some loaders
 * catch and log failures, while others let exceptions from Glide reach the caller. Long-image
 * loads decode a Bitmap first and then choose between the ordinary view and a
 * SubsamplingScaleImageView, and ossThumb rewrites URLs into resized OSS thumbnail requests.
 */
package com.ts.bj.libcommon.picture;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.listener.OnImageCompleteCallback;
import com.luck.picture.lib.tools.MediaUtils;
import com.luck.picture.lib.widget.longimage.ImageSource;
import com.luck.picture.lib.widget.longimage.ImageViewState;
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView;
import com.ts.bj.libcommon.R;
import com.ts.bj.libcommon.utils.TSLog;

/**
 * Glide加载引擎
 */

public class GlideEngine implements ImageEngine {

    /**
     * Lazily created by createGlideEngine; the private constructor leaves that method as the only
     * way to obtain an engine.
     */
    private static GlideEngine instance;

    //随机的默认图片
    private int[] imageIdArrays = {R.mipmap.ic_default_image_random1, R.mipmap.ic_default_image_random2, R.mipmap.ic_default_image_random3, R.mipmap.ic_default_image_random4, R.mipmap.ic_default_image_random5, R.mipmap.ic_default_image_random6, R.mipmap.ic_default_image_random7, R.mipmap.ic_default_image_random8, R.mipmap.ic_default_image_random9};
    /**
     * Nine large defaults used by loadImageRecomedBig, parallel to imageIdArrays used by
     * loadImageHome; one is picked at random per call and stored as the view's tag.
     */
    private int[] imageIdBigArrays = {R.mipmap.ic_default_image_big_random1, R.mipmap.ic_default_image_big_random2, R.mipmap.ic_default_image_big_random3, R.mipmap.ic_default_image_big_random4, R.mipmap.ic_default_image_big_random5, R.mipmap.ic_default_image_big_random6, R.mipmap.ic_default_image_big_random7, R.mipmap.ic_default_image_big_random8, R.mipmap.ic_default_image_big_random9};

    @Override
    public void loadImage(Context context, String url, ImageView imageView) {

        TSLog.Companion.e("GlideEngine", "loadImage load image url=" + url);

        // Exceptions thrown while building the request, such as Glide rejecting a destroyed
        // Activity, are logged and swallowed; nothing is reported to the caller.
        try {
            Glide.with(context).load(url)

                    .into(imageView);
        } catch (Exception e) {
            TSLog.Companion.e("GlideEngine", "loadImage ==Exception==" + e.getMessage());
        }

    }

    @Override
    public void loadImageCenterCrop(Context context, String url, ImageView imageView) {

        TSLog.Companion.e("GlideEngine", "loadImageCenterCrop load image url=" + url);

        try {
            // centerCrop scales the image to fill the view and crops the overflow; no placeholder
            // is shown while loading.
            Glide.with(context).load(url)
                    .centerCrop()

                    .into(imageView);
        } catch (Exception e) {
            TSLog.Companion.e("GlideEngine", "loadImageCenterCrop ==Exception==" + e.getMessage());
        }

    }

    @Override
    public void loadImageCenterCrop(Context context, String url, ImageView imageView, int placeHolderId) {

        TSLog.Companion.e("GlideEngine", "loadImageCenterCrop 4 load image url=" + url);

        try {
            // The placeholder shows while the URL loads, and centerCrop fills the view by cropping
            // the longer side.
            Glide.with(context).load(url)
                    .placeholder(placeHolderId)
                    .centerCrop()
                    .into(imageView);
        } catch (Exception e) {
            TSLog.Companion.e("GlideEngine", "loadImageCenterCrop 4 ==Exception==" + e.getMessage());
        }

    }


    public void loadImageplace(Context context, String url, AppCompatImageView photoView) {

        TSLog.Companion.e("GlideEngine", "loadImageplace load image url=" + url);

        try {
            // dontTransform keeps the image free of any scaling transformation, and the loading
            // drawable shows until the image arrives.
            Glide.with(context).load(url)
                    .placeholder(R.drawable.loading)
                    .dontTransform()
                    .into(photoView);
        } catch (Exception e) {
            TSLog.Companion.e("GlideEngine", "loadImageplace ==Exception==" + e.getMessage());
        }

    }


    public void loadVideoCover(Context context, String url, AppCompatImageView imageView) {

        try {
            // frame takes microseconds, so 4000000 asks for the video frame at 4 seconds; the
            // options are applied to this request only.
            Glide.with(context).load(url).apply(new RequestOptions().frame(4000000).centerCrop()).into(imageView);
        } catch (Exception e) {
            TSLog.Companion.e("GlideEngine", "==Exception==" + e.getMessage());
        }

    }


    @Override
    public void loadImage(Context context, String url, ImageView imageView, SubsamplingScaleImageView longImageView, OnImageCompleteCallback callback) {

        TSLog.Companion.e("GlideEngine", "loadImage load image url=" + url);


        // Decodes to a Bitmap rather than a Drawable so the width and height can be checked before
        // choosing which view shows it; exceptions from Glide here are not caught.
        Glide.with(context)
                .asBitmap()
                .load(url)
                .into(new ImageViewTarget<Bitmap>(imageView) {

                    @Override
                    public void onLoadStarted(@Nullable Drawable placeholder) {
                        super.onLoadStarted(placeholder);
                        // callback may be null; each hook then just skips notifying.
                        if (callback != null) {
                            callback.onShowLoading();
                        }
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        if (callback != null) {
                            // Failure hides the loading state but leaves both views' visibility as
                            // it was.
                            callback.onHideLoading();
                        }
                    }

                    @Override
                    protected void setResource(Bitmap resource) {
                        if (callback != null) {
                            callback.onHideLoading();
                        }

                        if (resource != null) {
                            // Exactly one of the two views ends up visible, decided by
                            // MediaUtils.isLongImg on the decoded size.
                            boolean eqLongImg = MediaUtils.isLongImg(resource.getWidth(), resource.getHeight());
                            longImageView.setVisibility(eqLongImg ? View.VISIBLE : View.GONE);
                            imageView.setVisibility(eqLongImg ? View.GONE : View.VISIBLE);
                            if (eqLongImg) {
                                // 加载长图
                                longImageView.setQuickScaleEnabled(true);
                                longImageView.setZoomEnabled(true);
                                longImageView.setDoubleTapZoomDuration(100);
                                longImageView.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CENTER_CROP);
                                longImageView.setDoubleTapZoomDpi(SubsamplingScaleImageView.ZOOM_FOCUS_CENTER);
                                // Hands the bitmap to the subsampling view with scale 0, center
                                // (0, 0) and orientation 0 as the starting state.
                                longImageView.setImage(ImageSource.bitmap(resource), new ImageViewState(0F, new PointF(0, 0), 0));
                            } else {
                                // 普通图片
                                imageView.setImageBitmap(resource);
                            }
                        }
                    }
                });

    }

    /**
     * Unlike the other Bitmap loaders, this target never displays the result itself; the
     * callback's setResource receives the bitmap and must show it.
     */
    public void loadImage(Context context, String url, ImageView imageView, OnLoadCompleteCallback callback) {

        TSLog.Companion.e("GlideEngine", "loadImage load image url=" + url);
        Glide.with(context)
                .asBitmap()
                .load(url)
                .into(new ImageViewTarget<Bitmap>(imageView) {

                    @Override
                    public void onLoadStarted(@Nullable Drawable placeholder) {
                        super.onLoadStarted(placeholder);
                        if (callback != null) {
                            callback.onShowLoading();
                        }
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        if (callback != null) {
                            callback.onHideLoading();
                        }
                    }

                    @Override
                    protected void setResource(Bitmap resource) {
                        if (callback != null) {
                            // On success onHideLoading is not called here, so the callback must
                            // end its own loading state; with a null callback the bitmap is
                            // dropped.
                            callback.setResource(resource);
                        }
                    }
                });
    }


    /**
     * Plays a GIF from a drawable resource; IllegalArgumentException and NullPointerException are
     * printed, not rethrown.
     */
    public void loadGifDrawable(Context context, @DrawableRes int resId, AppCompatImageView imageView) {
        try {
            Glide.with(context).asGif()
                    .load(resId)
                    .into(imageView);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    private GlideEngine() {
    }

    /**
     * Checks the instance both before and inside the class lock, so concurrent first calls create
     * a single engine and later calls skip locking.
     */
    public static GlideEngine createGlideEngine() {
        if (null == instance) {
            synchronized (GlideEngine.class) {
                if (null == instance) {
                    instance = new GlideEngine();
                }
            }
        }
        return instance;
    }


    @Override
    public void loadImage(Context context, String url, ImageView imageView, SubsamplingScaleImageView longImageView) {

        TSLog.Companion.e("GlideEngine", "loadImage 4 load image url=" + url);

        // Same long-image split as the callback variant but without loading hooks; a failed load
        // leaves both views unchanged.
        Glide.with(context)
                .asBitmap()
                .load(url)
                .into(new ImageViewTarget<Bitmap>(imageView) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        if (resource != null) {
                            boolean eqLongImg = MediaUtils.isLongImg(resource.getWidth(), resource.getHeight());
                            longImageView.setVisibility(eqLongImg ? View.VISIBLE : View.GONE);
                            imageView.setVisibility(eqLongImg ? View.GONE : View.VISIBLE);
                            if (eqLongImg) {
                                // 加载长图
                                longImageView.setQuickScaleEnabled(true);
                                longImageView.setZoomEnabled(true);
                                longImageView.setDoubleTapZoomDuration(100);
                                longImageView.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CENTER_CROP);
                                longImageView.setDoubleTapZoomDpi(SubsamplingScaleImageView.ZOOM_FOCUS_CENTER);
                                longImageView.setImage(ImageSource.bitmap(resource), new ImageViewState(0F, new PointF(0, 0), 0));
                            } else {
                                // 普通图片
                                imageView.setImageBitmap(resource);
                            }
                        }
                    }
                });
    }

    @Override
    public void loadFolderImage(Context context, String url, ImageView imageView) {

        TSLog.Companion.e("GlideEngine", "loadFolderImage load image url=" + url);

        // override(180, 180) combined with sizeMultiplier(0.5f) decodes at about 90×90 pixels
        // before center-cropping.
        Glide.with(context)
                .asBitmap()
                .load(url)
                .override(180, 180)
                .centerCrop()
                .sizeMultiplier(0.5f)
                .apply(new RequestOptions()
                        .placeholder(R.drawable.picture_image_placeholder))
                .into(new BitmapImageViewTarget(imageView) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        // Wraps the bitmap in a RoundedBitmapDrawable with an 8-pixel corner
                        // radius and sets that on the view instead of the raw bitmap.
                        RoundedBitmapDrawable circularBitmapDrawable =
                                RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                        circularBitmapDrawable.setCornerRadius(8);
                        imageView.setImageDrawable(circularBitmapDrawable);
                    }
                });
    }

    @Override
    public void loadAsGifImage(Context context, String url, ImageView imageView) {
        // Has no try block, so exceptions thrown while starting the request reach the caller.
        Glide.with(context)
                .asGif()
                .load(url)
                .into(imageView);
    }

    @Override
    public void loadGridImage(Context context, String url, ImageView imageView) {

        TSLog.Companion.e("GlideEngine", "loadGridImage load image url=" + url);

        // Grid cells are decoded at 200×200 and cropped; the placeholder shows until the image is
        // loaded.
        Glide.with(context)
                .load(url)
                .override(200, 200)
                .centerCrop()
                .placeholder(R.drawable.picture_image_placeholder)
                .into(imageView);
    }


    public void loadGridImageWithPlaceholser(Context context, String url, int placeholder, ImageView imageView) {

        // Like loadGridImage but with a caller-chosen placeholder and no fixed 200×200 size.
        Glide.with(context)
                .load(url)
                .centerCrop()
                .placeholder(placeholder)
                .into(imageView);
    }

    public void loadSDCardPic(Context mContext, String filePath, ImageView imageView) {

        TSLog.Companion.e("GlideEngine", "loadSDCardPic load image filePath=" + filePath);

        try {
            Glide.with(mContext)
                    .load("file://" + filePath)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .into(imageView);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    public void loadResPic(Context mContext, @DrawableRes int resId, AppCompatImageView imageView) {
        try {
            // Skips the load when the Context is a finishing or destroyed Activity, since
            // Glide.with throws for a destroyed Activity.
            if (mContext instanceof Activity && isDestroy((Activity) mContext)) {
                return;
            }
            // The same resource serves as image, placeholder and error drawable, so the view shows
            // it even if decoding fails.
            Glide.with(mContext)
                    .load(resId)
                    .skipMemoryCache(true)
                    .placeholder(resId)
                    .error(resId)
                    .into(imageView);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载图片---centerCrop模式
     *
     * @param mContext
     * @param url
     * @param imageView
     * @param placeholder
     */
    public void loadImageCenterCropWithPlaceholder(Context mContext, String url, ImageView imageView, int placeholder, int width, int height) {

        TSLog.Companion.e("GlideEngine", "loadImageCenterCropWithPlaceholder load image url=" + url);

        try {
            // override fixes the decode size to width×height, and thumbnail(0.1f) first shows a
            // tenth-size version of the same image; placeholder covers both loading and error.
            Glide.with(mContext)
                    .load(url)
                    .centerCrop()
                    .placeholder(placeholder)//show default when loading
                    .error(placeholder)//show default when error
                    .override(width, height)
                    .skipMemoryCache(true)
                    .thumbnail(0.1f)
                    .into(imageView);
        } catch (Exception e) {
            TSLog.Companion.e("GlideEngine", "loadImageCenterCropWithPlaceholder ==Exception==" + e.getMessage());
        }
    }

    //随机加载首页默认背景图
    public void loadImageHome(Context mContext, String url, ImageView imageView, int placeholder, int errorPlaceholder) {

        TSLog.Companion.e("GlideEngine", "loadImageHome load image url=" + url);


        try {

            // Math.random() is in [0, 1), so the index runs from 0 to length-1; for example 0.95 ×
            // 9 = 8.55 truncates to 8, the last entry.
            int imageId = imageIdArrays[(int) (Math.random() * imageIdArrays.length)];

            // Stores the chosen default under home_default_image_tag so other code can read which
            // drawable this view was given.
            imageView.setTag(R.id.home_default_image_tag, imageId);
            Glide.with(mContext)
                    .load(url)
                    .thumbnail(0.1f)
                    .centerCrop()
                    .skipMemoryCache(true)
                    .placeholder(imageId)//show default when loading
                    .error(imageId)//show default when error
                    .into(imageView);
        } catch (Exception e) {
            TSLog.Companion.e("GlideEngine", "loadImageHome ==Exception==" + e.getMessage());
        }
    }

    public void loadImageRecomedBig(Context mContext, String url, ImageView imageView) {

        TSLog.Companion.e("GlideEngine", "loadImageRecomedBig load image url=" + url);


        try {

            // Same random pick as loadImageHome but from the big set, with no thumbnail and no
            // memory-cache skip.
            int imageId = imageIdBigArrays[(int) (Math.random() * imageIdBigArrays.length)];
            imageView.setTag(R.id.home_default_image_tag, imageId);

            Glide.with(mContext)
                    .load(url)
                    .centerCrop()
                    .placeholder(imageId)//show default when loading
                    .error(imageId)//show default when error
                    .into(imageView);
        } catch (Exception e) {
            TSLog.Companion.e("GlideEngine", "loadImageRecomedBig ==Exception==" + e.getMessage());
        }
    }


    /**
     * 阿里OSS 缩略图请求
     *
     * @param url 原图 URL
     * @return 缩略图 URL
     */
    public static String ossThumb(final String url) {
        // Delegates with a width of 256 pixels.
        return ossThumb(url, 256);
    }

    /**
     * 阿里OSS 缩略图请求
     *
     * @param url    原图 URL
     * @param maxPix 缩略图宽度
     * @return 缩略图 URL
     */
    public static String ossThumb(final String url, int maxPix) {

        // Null becomes an empty string, while a blank string is returned unchanged.
        if (url == null || url.trim().isEmpty()) {
            return url == null ? "" : url;
        }

        // Non-http values such as local paths pass through untouched; https URLs also start with
        // "http" and are rewritten.
        if (!url.startsWith("http")) {
            return url;
        }

        //去掉已有的 x-oss-process 参数
        String finalUrl = url.replaceAll("[&]x-oss-process=[^&]*", "")
                .replaceAll("\\?x-oss-process=[^&]*&", "?")
                .replaceAll("\\?x-oss-process=[^&]*", "");

        finalUrl += (finalUrl.contains("?") ? "&" : "?") + "x-oss-process=image/resize,w_" + maxPix + ",limit_1";
        return finalUrl;
    }


    public static boolean isDestroy(Activity mActivity) {

        // A null Activity counts as destroyed; isDestroyed is consulted only when SDK_INT is above
        // JELLY_BEAN_MR1, otherwise only isFinishing decides.
        return mActivity == null || mActivity.isFinishing() || (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1 && mActivity.isDestroyed());

    }
}
