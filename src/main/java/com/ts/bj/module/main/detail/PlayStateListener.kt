/*
 * Watches the banner video's playback and, once it reaches playing, hides the activity's progress
 * view and the holder's cover image. Player-state changes are ignored.
 */
package com.ts.bj.module.main.detail

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.ts.bj.module.main.adapter.BannerImageAdapter
import xyz.doikki.videoplayer.player.BaseVideoView

internal class PlayStateListener(
    private val activity: MainDetailPageActivity,
    private val holder: RecyclerView.ViewHolder
) : BaseVideoView.OnStateChangeListener {
    override fun onPlayStateChanged(playState: Int) {
        // The holder is cast to VideoViewHolder without a check, so this listener must only be
        // attached to video holders.
        if (playState == BaseVideoView.STATE_PLAYING) {
            activity.progress?.visibility = View.GONE
            (holder as BannerImageAdapter.VideoViewHolder).cover.visibility = View.GONE
        }
    }

    override fun onPlayerStateChanged(playerState: Int) {
    }
}
