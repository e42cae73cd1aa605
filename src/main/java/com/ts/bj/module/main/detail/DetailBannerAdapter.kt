/*
 * Binds detail-page banner items: photos go into photo holders and videos into video holders.
 * Image sizes are read from the activity's user_image view at bind time. A video holder is stored
 * on the activity, starts looping at once, and toggles between pause and play on tap, working with
 * PlayStateListener to keep the progress view and cover in step.
 */
package com.ts.bj.module.main.detail

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.danikula.videocache.HttpProxyCacheServer
import com.ts.bj.libcommon.bean.PhotoData
import com.ts.bj.libcommon.picture.GlideEngine
import com.ts.bj.libcommon.utils.StringUtils
import com.ts.bj.libcommon.utils.cache.ProxyVideoCacheManager
import com.ts.bj.module.main.R
import com.ts.bj.module.main.adapter.BannerImageAdapter
import xyz.doikki.videoplayer.player.VideoView
import android.widget.ImageView

class DetailBannerAdapter(
    private val activity: MainDetailPageActivity,
    list: MutableList<PhotoData?>,
    private val placeholder: Int
) : BannerImageAdapter(activity, list) {
    override fun onBindView(holder: RecyclerView.ViewHolder, data: PhotoData?, position: Int, size: Int) {
        if (holder is BannerImageAdapter.PhotoViewHolder) {
            // A photo holder with no photo view, or a null item, is left untouched. Otherwise the
            // image is center-cropped to user_image's current size.
            if (holder.photo != null) {
                data?.let {
                    GlideEngine.createGlideEngine().loadImageCenterCropWithPlaceholder(activity.mContext,
                        it.image, holder.photo, placeholder,
                        activity.findViewById<ImageView>(R.id.user_image).width,
                        activity.findViewById<ImageView>(R.id.user_image).height
                    )
                }
            }
        } else if (holder is BannerImageAdapter.VideoViewHolder) {
            val videoHolder = holder
            activity.videoHolder = videoHolder
            var avatar: String? = null
            // A cover loads only when the item's image is non-blank. Its URL comes from the
            // recommended user's avatar plus two size strings; for a 300x400 user_image, these are
            // "300x400/" and "/thumb_300_400/".
            if (data?.image != null && !StringUtils.isSpace(data.image)) {
                avatar =
                    StringUtils.getSpliteUrl(activity.recommendDetail?.avatar,
                        (activity.findViewById<ImageView>(R.id.user_image)
                            .width.toString() + "x" + activity.findViewById<ImageView>(R.id.user_image).height + "/"),
                        ("/thumb_" + activity.findViewById<ImageView>(R.id.user_image).width + "_" + activity.findViewById<ImageView>(R.id.user_image).height + "/")
                    )
                videoHolder.cover?.let {
                    GlideEngine.createGlideEngine().loadGridImageWithPlaceholser(activity.mContext, avatar, placeholder, it)
                }
            }
            // Playback goes through the caching proxy, so the player receives the proxy's local
            // URL for the item's image field.
            val proxy: HttpProxyCacheServer = ProxyVideoCacheManager.getProxy(activity.mContext.applicationContext)
            videoHolder.videoView?.setUrl(proxy.getProxyUrl(data?.image))
            videoHolder.videoView?.setLooping(true)
            videoHolder.videoView.start()
            videoHolder.video.visibility = View.INVISIBLE
            activity.progress?.visibility = View.VISIBLE
            videoHolder.videoView.setScreenScaleType(VideoView.SCREEN_SCALE_CENTER_CROP)
            videoHolder.itemView.setOnClickListener {
                // The holder's video view marks the paused state: when it is visible, a tap hides
                // it and plays; otherwise a tap shows it and pauses.
                if (videoHolder.video.visibility == View.VISIBLE) {
                    videoHolder.video.visibility = View.INVISIBLE
                    activity.progress?.visibility = View.VISIBLE
                    // A position of 0 means playback never advanced, so start() is used instead of
                    // resume().
                    if (videoHolder.videoView.getCurrentPosition() == 0L) videoHolder.videoView.start()
                    else videoHolder.videoView.resume()
                } else {
                    videoHolder.video.visibility = View.VISIBLE
                    activity.progress?.visibility = View.GONE
                    videoHolder.videoView.pause()
                }
            }
            videoHolder.videoView.setOnStateChangeListener(PlayStateListener(activity, holder))

        }
    }
}
