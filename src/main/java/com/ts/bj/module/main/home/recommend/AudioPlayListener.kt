/*
 * Follows the voice clip started from a row of the recommended list (MainHomeRecommendFragment):
 * when this clip starts, its row is marked playing and remembered as the fragment's clickAudioPos;
 * when it stops or ends, that row is unmarked (if the list still holds it) and redrawn.
 */
package com.ts.bj.module.main.home.recommend

import android.net.Uri
import com.chad.library.adapter.base.BaseQuickAdapter
import com.ts.bj.libcommon.bean.RecommendDetail
import com.ts.bj.libcommon.utils.TSLog
import io.rong.imkit.manager.IAudioPlayListener

class AudioPlayListener(
    private val position: Int,
    private val fragment: MainHomeRecommendFragment,
    private val adapter: BaseQuickAdapter<*, *>,
    private val url: String
) : IAudioPlayListener {

    override fun onStart(uri: Uri?) {
        TSLog.e("Play", "start uri=$uri  index=$position  clickAudioPos=${fragment.clickAudioPos}")
        if (uri.toString() == url) {
            fragment.clickAudioPos = position
            setPlaying(position, true)
        }
    }

    override fun onStop(uri: Uri?) {
        if (uri.toString() == url) setPlaying(fragment.clickAudioPos, false)
    }

    override fun onComplete(uri: Uri?) {
        if (uri.toString() == url) setPlaying(fragment.clickAudioPos, false)
    }

    private fun setPlaying(pos: Int, playing: Boolean) {
        if (pos >= 0 && pos < adapter.itemCount) {
            (adapter.getItem(pos) as RecommendDetail).isPlaying = playing
            adapter.notifyItemChanged(pos)
        }
    }
}
