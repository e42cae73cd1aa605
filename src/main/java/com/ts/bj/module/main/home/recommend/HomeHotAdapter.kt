/*
 * Binds RecommendDetail items to item_home_hot rows. It loads the thumbnail, styles the gender and
 * age badge, and toggles the online, certification, greeting and voice views. It also joins
 * interest titles into one tag line. The voice icon follows item.isPlaying at bind time, so a row
 * must be rebound before a change in that flag shows.
 */
package com.ts.bj.module.main.home.recommend

import android.annotation.SuppressLint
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

class HomeHotAdapter(data: MutableList<RecommendDetail>? = null, showAudio:Boolean? = null) :
    BaseQuickAdapter<RecommendDetail, BaseViewHolder>(
        layoutResId = R.layout.item_home_hot,
        data = data
    ) {

    /**
     * Defaults to true, and a null showAudio argument keeps that default; false hides voice_layout
     * on every row.
     */
    private var isShowAudio = true

    init {
        if (showAudio != null){
            isShowAudio = showAudio
        }
        // Registers these child views with BaseQuickAdapter so taps on them reach the adapter's
        // child click listener with the row position.
        addChildClickViewIds(R.id.chat,R.id.hi,R.id.voice_layout)
    }

    override fun convert(holder: BaseViewHolder, item: RecommendDetail) {
        val url = GlideEngine.ossThumb(item.pic)
        val ivUserImage = holder.getView<ImageView>(R.id.userImage)

        GlideEngine.createGlideEngine().loadImageHome(
            context,
            url,
            ivUserImage,
            UIUtil.dip2px(170),
            UIUtil.dip2px(248)
        )

        // A tag on the image view under home_default_image_tag is copied into item.defaultResId,
        // and the cast requires it to be an Int.
        ivUserImage.getTag(R.id.home_default_image_tag)?.also {
            item.defaultResId = it as Int
        }

        holder.getView<TextView>(R.id.sexAndAge).also {
            if (item.gender == 1){
                it.setBackgroundResource(R.drawable.main_bg_age_boy)
                it.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context, R.mipmap.icon_boy_new),null, null,null);

            }else{
                it.setBackgroundResource(R.drawable.main_bg_age)
                it.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context, R.mipmap.icon_girl_new),null, null,null);
            }

        }

        // online equal to 1 hides online_status; any other value shows it.
        if (item.online == 1){
            holder.setVisible(R.id.online_status,false)
        }else{
            holder.setVisible(R.id.online_status,true)
        }

        if (item.identify == 2){
            holder.setVisible(R.id.certification,true)
        }else{
            holder.setVisible(R.id.certification,false)
        }

        holder.getView<TextView>(R.id.sexAndAge).text = item.age.toString()
        holder.getView<TextView>(R.id.username).text = item.nickname.trim()
        holder.getView<TextView>(R.id.signature).text = item.signature


        if (item.sayhi_bool){
            holder.setVisible(R.id.chat,true)
            holder.setVisible(R.id.hi,false)
        }else{
            holder.setVisible(R.id.chat,false)
            holder.setVisible(R.id.hi,true)
        }

        // The first row (layoutPosition 0) hides its item_line divider, and every later row shows
        // it.
        if (holder.layoutPosition != 0){
            holder.setVisible(R.id.item_line,true)
        }else{
            holder.setVisible(R.id.item_line,false)
        }
        // Each title gets a leading ", " and the first one is then stripped: titles A and B give
        // ", A, B" and then "A, B", while no interests give an empty string.
        var values = ""
        if (!item.interst.isNullOrEmpty()){
            item.interst.forEach {
                values +=  ", " + it.title
            }
        }

        holder.getView<TextView>(R.id.tags).text = values.replaceFirst(", ","")

        // Voice data shows only when StringUtils.isSpace is false for item.audio and isShowAudio
        // is true.
        if (!StringUtils.isSpace(item.audio) && isShowAudio){
            holder.setVisible(R.id.voice_layout,true)
            // The length is the text after the last "|": "x|12" yields "12", shown as 12”. With no
            // "|", lastIndexOf gives -1, so the whole string is used.
            val audio: String = item.audio.substring(
                item.audio.lastIndexOf("|") + 1,
                item.audio.length
            )
            holder.setText(R.id.voice_length, "${audio}”")
        }else{
            holder.setVisible(R.id.voice_layout,false)
        }

        // A new AnimationDrawable is loaded on every bind. When isPlaying is set, that drawable is
        // shown and started; otherwise the static profile_voice_play mipmap takes its place.
        @SuppressLint("UseCompatLoadingForDrawables")
        val animationDrawable: AnimationDrawable = ResourcesCompat.getDrawable(
            context.resources,
            R.drawable.profile_voice_play,
            null
        ) as AnimationDrawable
        if (item.isPlaying){
            holder.getView<ImageView>(R.id.voice_play).setImageDrawable(animationDrawable)
            animationDrawable.start()
        }else{
            animationDrawable.stop()
            holder.getView<ImageView>(R.id.voice_play).setImageDrawable(null)
            holder.getView<ImageView>(R.id.voice_play).setImageResource(R.mipmap.profile_voice_play)
        }


    }
}
