/*
 * Binds one nearby user into a list row with the same image, gender and online logic as the
 * interested list. It adds certification, distance, signature, greeting buttons, interest tags and
 * a voice clip with a play animation. The chat, hi and voice_layout views are registered as child
 * click views, so taps on them reach the adapter's child click listener. Each row's look depends
 * only on its item, including isPlaying, so playback state shows after the item changes and the
 * row is rebound.
 */
package com.ts.bj.module.main.home.nearby

import android.graphics.drawable.AnimationDrawable
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ts.bj.libcommon.bean.RecommendDetail
import com.ts.bj.libcommon.picture.GlideEngine
import com.ts.bj.libcommon.utils.StringUtils
import com.ts.bj.libcommon.utils.UIUtil
import com.ts.bj.module.main.R

class HomeNearbyAdapter(data: MutableList<RecommendDetail>? = null, showAudio: Boolean? = null) :
    BaseQuickAdapter<RecommendDetail, BaseViewHolder>(
        R.layout.item_home_nearby,
        data = data
    ) {
    /**
     * Voice clips are shown by default; a null constructor argument leaves this true.
     */
    private var isShowAudio = true

    init {
        if (showAudio != null) {
            isShowAudio = showAudio
        }
        addChildClickViewIds(R.id.chat, R.id.hi, R.id.voice_layout)
    }

    override fun convert(holder: BaseViewHolder, item: RecommendDetail) {
        val finalUrl = GlideEngine.ossThumb(item.pic)

        val userImg = holder.getView<ImageView>(R.id.userImage)
        val width: Int = UIUtil.dip2px(170)
        val height: Int = UIUtil.dip2px(248)
        GlideEngine.createGlideEngine()
            .loadImageHome(context, finalUrl, userImg, width, height)
        val defaultResId = (userImg.getTag(R.id.home_default_image_tag)) as Int?
        if (defaultResId != null) {
            item.defaultResId = defaultResId
        }

        val sexAndAge = holder.getView<TextView>(R.id.sexAndAge)

        if (item.gender == 1) {
            sexAndAge.setBackgroundResource(R.drawable.main_bg_age_boy)
            sexAndAge.setCompoundDrawablesWithIntrinsicBounds(
                ContextCompat.getDrawable(
                    context,
                    R.mipmap.icon_boy_new
                ), null, null, null
            )
        } else {
            sexAndAge.setBackgroundResource(R.drawable.main_bg_age)
            sexAndAge.setCompoundDrawablesWithIntrinsicBounds(
                ContextCompat.getDrawable(
                    context,
                    R.mipmap.icon_girl_new
                ), null, null, null
            )
        }

        if (item.online == 1)
            holder.setVisible(R.id.online_status, false)
        else
            holder.setVisible(R.id.online_status, true)

        // The certification mark appears only when identify is 2; for every other value
        // setGone(true) removes it from the layout entirely.
        if (item.identify == 2) {
            holder.setGone(R.id.certification, false)
        } else {
            holder.setGone(R.id.certification, true)
        }

        holder.getView<TextView>(R.id.sexAndAge).text = item.age.toString()
        holder.getView<TextView>(R.id.username).text = item.nickname.trim()
        holder.getView<TextView>(R.id.distance).text = item.distance
        holder.getView<TextView>(R.id.signature).text = item.signature

        // A user with sayhi_bool true shows the chat button with hi hidden, and the reverse
        // otherwise.
        if (item.sayhi_bool) {
            holder.setVisible(R.id.chat, true)
            holder.setVisible(R.id.hi, false)
        } else {
            holder.setVisible(R.id.chat, false)
            holder.setVisible(R.id.hi, true)
        }

        // The divider is hidden on the first row only.
        if (holder.layoutPosition == 0)
            holder.setVisible(R.id.item_line, false)
        else
            holder.setVisible(R.id.item_line, true)

        // Joins tag titles with a leading separator and then drops the first one: titles A and B
        // build ", A, B", which becomes "A, B"; a null or empty list leaves the text blank.
        var title = ""
        if (!item.interst.isNullOrEmpty()) {
            for (tag in item.interst) {
                var str = tag.title
                title += ", " + str
            }
        }
        holder.getView<TextView>(R.id.tags).text = title.replaceFirst(", ", "")

        if (!StringUtils.isSpace(item.audio) && isShowAudio) {
            holder.setVisible(R.id.voice_layout, true)
            // The length is the text after the last "|", so "x|15" shows 15 followed by ”; with no
            // "|", lastIndexOf gives -1 and the whole string is shown.
            val voice = item.audio.substring(item.audio.lastIndexOf("|") + 1, item.audio.length)
            holder.setText(R.id.voice_length, "$voice”")
        } else {
            holder.setVisible(R.id.voice_layout, false)
        }

        // A fresh drawable is fetched on every bind; when isPlaying it is set on voice_play and
        // started, otherwise it is stopped and the static play icon is shown instead.
        val animationDrawable = ResourcesCompat.getDrawable(
            context.resources,
            R.drawable.profile_voice_play,
            null
        ) as AnimationDrawable
        if (item.isPlaying) {
            holder.getView<ImageView>(R.id.voice_play).setImageDrawable(animationDrawable)
            animationDrawable.start()
        } else {
            animationDrawable.stop()
            holder.getView<ImageView>(R.id.voice_play).setImageDrawable(null)
            holder.getView<ImageView>(R.id.voice_play).setImageResource(R.mipmap.profile_voice_play)
            holder.getView<ImageView>(R.id.voice_play).clearAnimation()

        }
    }

}
