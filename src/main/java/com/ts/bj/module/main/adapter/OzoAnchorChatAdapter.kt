/*
 * Binds a chat list in which text, image, voice and comment rows are each drawn on the right or
 * the left side. The side depends on whether the item's uid equals anchorName. The adapter picks a
 * layout from each item's type, then convert shows one side's views, hides the other's and fills
 * in content. Image rows load with Glide, and the loaded picture's real size is passed to
 * measureLayoutParams to resize the view. Comment rows split comma-separated photo and audio lists
 * across fixed view slots; tapping an audio slot plays it through the shared AudioPlayManager, and
 * tapping a photo opens a full-screen viewer.
 */
package com.ts.bj.module.main.adapter

import android.content.Intent
import android.graphics.drawable.AnimationDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ts.bj.libcommon.bean.user.OzoUserChatListBean
import com.ts.bj.libcommon.picture.GlideEngine
import com.ts.bj.libcommon.utils.BitmapPictureActivity
import com.ts.bj.libcommon.utils.StringUtils
import com.ts.bj.libcommon.utils.TSLog
import com.ts.bj.module.main.R
import io.rong.imkit.manager.AudioPlayManager
import io.rong.imkit.manager.IAudioPlayListener
import io.rong.imkit.picture.tools.ScreenUtils
import io.rong.imkit.utils.RongUtils

/**
 * The base adapter gets null as its data list, so it starts empty until data is set. anchorName
 * decides the side of every row, and linstener receives long presses on the right-hand voice
 * bubble.
 */
class OzoAnchorChatAdapter(
    private var anchorName: String,
    private val linstener: onItemClickLong
) :
    BaseMultiItemQuickAdapter<OzoUserChatListBean, BaseViewHolder>(null) {
    /**
     * minSize and maxSize bound measureLayoutParams in the drawable's own pixels. The result is
     * halved before dp conversion, so 240 becomes a 120dp view edge.
     */
    var minSize: Int = 100
    var maxSize: Int = 240



    /**
     * Type 0 is text, 1 is image, 2 is voice and 3 is a comment row. Each number must match the
     * itemType the bean reports, or the row has no layout. Clicks and long clicks on the
     * registered child ids are forwarded to the listeners set on the adapter by its caller.
     */
    init {
        addItemType(0, R.layout.item_anchor_chat)
        addItemType(1, R.layout.item_chat_image)
        addItemType(2, R.layout.item_anchor_voice)
        addItemType(3, R.layout.item_adapter_comment)
        addChildClickViewIds(R.id.rc_voice_bg_right)
        addChildClickViewIds(R.id.rc_voice_bg_left)
        addChildLongClickViewIds(R.id.chat_right_content)
        addChildLongClickViewIds(R.id.rc_voice_bg_right)
        addChildLongClickViewIds(R.id.lin_adapter_comment)
        addChildLongClickViewIds(R.id.chat_right_image)

    }

    /**
     * Every row's side depends on anchorName, so all rows are rebound instead of only changed
     * ones.
     */
    fun setAnchorName(anchorName: String) {
        this.anchorName = anchorName
        notifyDataSetChanged()
    }

    /**
     * The first branch is chosen by view type and the second by whether item.uid equals
     * anchorName. Every branch sets visibility for both sides, because recycled holders keep
     * whatever state the last bind left.
     */
    override fun convert(holder: BaseViewHolder, item: OzoUserChatListBean) {
        if (holder.itemViewType == 0) {
            if (item.uid.equals(anchorName)) {
                holder.setVisible(R.id.chat_right_name, true)
                holder.setVisible(R.id.chat_right_content, true)
                holder.setVisible(R.id.tv_right_time, true)
                holder.setVisible(R.id.chat_left_name, false)
                holder.setVisible(R.id.chat_left_content, false)
                holder.setVisible(R.id.tv_left_time, false)
                holder.setText(R.id.chat_right_content, item.content)
                holder.setText(R.id.tv_right_time, item.date)
            } else {
                holder.setVisible(R.id.chat_right_name, false)
                holder.setVisible(R.id.chat_right_content, false)
                holder.setVisible(R.id.tv_right_time, false)
                holder.setVisible(R.id.chat_left_name, true)
                holder.setVisible(R.id.chat_left_content, true)
                holder.setVisible(R.id.tv_left_time, true)
                holder.setText(R.id.chat_left_content, item.content)
                holder.setText(R.id.tv_left_time, item.date)
            }

        } else if (holder.itemViewType == 1) {
            // The image branch keeps item.content as the image URL or path passed to Glide. It
            // adds a 6dp rounded-corner transform and a placeholder shown while loading.
            if (item.uid.equals(anchorName)) {
                holder.setVisible(R.id.chat_right_name, true)
                holder.setVisible(R.id.chat_right_image, true)
                holder.setVisible(R.id.tv_right_time, true)
                holder.setVisible(R.id.chat_left_name, false)
                holder.setVisible(R.id.chat_left_image, false)
                holder.setVisible(R.id.tv_left_time, false)
                holder.setText(R.id.tv_right_time, item.date)


                // SIZE_ORIGINAL stops Glide from shrinking the bitmap to the view. This keeps the
                // drawable's intrinsic size equal to the source, which measureLayoutParams needs
                // to pick the view's proportions.
                val options =
                    RequestOptions.bitmapTransform(RoundedCorners(RongUtils.dip2px(6f)))
                        .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                val viewSize = holder.getView<AppCompatImageView>(R.id.chat_right_image)
                Glide.with(viewSize)
                    .load(item.content)
                    .apply(options)
                    .listener(object : RequestListener<Drawable> {
                        override fun onLoadFailed(
                            e: GlideException?,
                            model: Any?,
                            target: Target<Drawable>?,
                            isFirstResource: Boolean
                        ): Boolean {
                            return false
                        }

                        // Returning false lets Glide still put the drawable into the view. The
                        // callback only resizes the view first, and a failed load leaves the
                        // placeholder and the old size.
                        override fun onResourceReady(
                            resource: Drawable?,
                            model: Any?,
                            target: Target<Drawable>?,
                            dataSource: DataSource?,
                            isFirstResource: Boolean
                        ): Boolean {
                            if (resource != null) {
                                measureLayoutParams(viewSize, resource)
                            }
                            return false
                        }
                    }).placeholder(R.drawable.common_image_placeholder).into(viewSize)

            } else {
                holder.setVisible(R.id.chat_right_name, false)
                holder.setVisible(R.id.chat_right_image, false)
                holder.setVisible(R.id.tv_right_time, false)
                holder.setVisible(R.id.chat_left_name, true)
                holder.setVisible(R.id.chat_left_image, true)
                holder.setVisible(R.id.tv_left_time, true)
                holder.setText(R.id.tv_left_time, item.date)

                // The left branch mirrors the right one, but targets chat_left_image.
                val options =
                    RequestOptions.bitmapTransform(RoundedCorners(RongUtils.dip2px(6f)))
                        .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                val viewSize = holder.getView<AppCompatImageView>(R.id.chat_left_image)
                Glide.with(viewSize)
                    .load(item.content)
                    .apply(options)
                    .listener(object : RequestListener<Drawable> {
                        override fun onLoadFailed(
                            e: GlideException?,
                            model: Any?,
                            target: Target<Drawable>?,
                            isFirstResource: Boolean
                        ): Boolean {
                            return false
                        }

                        override fun onResourceReady(
                            resource: Drawable?,
                            model: Any?,
                            target: Target<Drawable>?,
                            dataSource: DataSource?,
                            isFirstResource: Boolean
                        ): Boolean {
                            if (resource != null) {
                                measureLayoutParams(viewSize, resource)
                            }
                            return false
                        }
                    })
                    .placeholder(R.drawable.common_image_placeholder)
                    .into(viewSize)
            }
        } else if (holder.itemViewType == 2) {
            if (item.uid.equals(anchorName)) {
                holder.setVisible(R.id.chat_right_name, true)
                holder.setVisible(R.id.rc_voice_bg_right, true)
                holder.setVisible(R.id.tv_right_time, true)
                holder.setVisible(R.id.chat_left_name, false)
                holder.setVisible(R.id.rc_voice_bg_left, false)
                holder.setVisible(R.id.tv_left_time, false)
                // The long press hands the item and its current layoutPosition to linstener. It
                // returns true so the press is consumed and no click follows.
                holder.getView<View>(R.id.rc_voice_bg_right)
                    .setOnLongClickListener { _ ->
                        linstener.onItemLong(
                            item,
                            holder.layoutPosition
                        )
                        true
                    }
                holder.setText(R.id.tv_right_time, item.date)
                // item.playing picks the icon. When playing, the frame animation is set and
                // started; otherwise a static icon is shown. The flag therefore has to be set on
                // the item and the row rebound for the icon to change.
                val drawableRight =
                    context.resources.getDrawable(io.rong.imkit.R.drawable.rc_an_voice_send) as AnimationDrawable
                if (item.playing) {
                    holder.setImageDrawable(R.id.rc_voice_right, drawableRight)
                    drawableRight.start()
                } else {
                    holder.setImageDrawable(
                        R.id.rc_voice_right,
                        context.resources.getDrawable(R.mipmap.ic_voice_send_play3)
                    )
                }
            } else {
                holder.setVisible(R.id.chat_right_name, false)
                holder.setVisible(R.id.rc_voice_bg_right, false)
                holder.setVisible(R.id.tv_right_time, false)
                holder.setVisible(R.id.chat_left_name, true)
                holder.setVisible(R.id.rc_voice_bg_left, true)
                holder.setVisible(R.id.tv_left_time, true)
                holder.setText(R.id.tv_left_time, item.date)
                // The received side uses its own animation and static icon, but follows the same
                // playing rule.
                val drawableRight =
                    context.resources.getDrawable(io.rong.imkit.R.drawable.rc_an_voice_receive) as AnimationDrawable
                if (item.playing) {
                    holder.setImageDrawable(R.id.rc_voice_left, drawableRight)
                    drawableRight.start()
                } else {
                    holder.setImageDrawable(
                        R.id.rc_voice_left,
                        context.resources.getDrawable(R.mipmap.ic_voice_received_play3)
                    )
                }

            }
        }else  if (holder.itemViewType == 3) { //评论动态
            // comment_photo is a comma-separated string. For "a,b,c", oldImages becomes three
            // entries, and a blank string leaves it empty.
            val oldImages: ArrayList<String> =
                ArrayList<String>()
            if (!StringUtils.isSpace(item.comment_photo)) {
                val commentImageArray: Array<String> = item.comment_photo.split(",").toTypedArray()
                for (image in commentImageArray) {
                    oldImages.add(image)
                }
            }
            val previousAudios: ArrayList<String> = ArrayList<String>()
            // commnet_audio is split the same way, so each entry fills one voice slot.
            if (!StringUtils.isSpace(item.commnet_audio)) {
                val previousAudioArray: Array<String> = item.commnet_audio.split(",").toTypedArray()
                for (audio in previousAudioArray) {
                    previousAudios.add(audio)
                }
            }
            // The nickname and comment text are joined with a colon and rendered as HTML. A blank
            // comment hides the text view completely.
            if (!StringUtils.isSpace(item.comment_content)) {
                holder.setGone(R.id.comment_content, false)
                holder.setText(
                    R.id.comment_content,
                    StringUtils.getHtmlText(item.comment_nickname + ":" + item.comment_content)
                )
            } else {
                holder.setGone(R.id.comment_content, true)
            }

            // All audio rows, image rows and slots are hidden first. The size-based when blocks
            // and the loops below then only need to switch on what this item uses.
            val viewList: MutableList<Int> = arrayListOf()
            viewList.add(R.id.audio_lin_1)
            viewList.add(R.id.audio_lin_2)
            viewList.add(R.id.audio_lin_3)
            viewList.add(R.id.audio_lin_4)
            for (id in viewList){
                holder.setGone(id,true)
            }

            val imageviewList: MutableList<Int> = arrayListOf()
            imageviewList.add(R.id.image_lin_1)
            imageviewList.add(R.id.image_lin_2)

            for (id in imageviewList){
                holder.setGone(id,true)
            }
            val viewBackList: MutableList<Int> = arrayListOf()
            viewBackList.add(R.id.view_back_voice1)
            viewBackList.add(R.id.view_back_voice2)
            viewBackList.add(R.id.view_back_voice3)
            viewBackList.add(R.id.view_back_voice4)
            viewBackList.add(R.id.view_back_voice5)
            viewBackList.add(R.id.view_back_voice6)
            viewBackList.add(R.id.view_back_voice7)
            viewBackList.add(R.id.view_back_voice8)
            viewBackList.add(R.id.view_back_voice9)
            viewBackList.add(R.id.view_back_voice10)

            for (id in viewBackList){
                holder.setVisible(id,false)
            }
            val voiceList: MutableList<Int> = arrayListOf()
            voiceList.add(R.id.voice1)
            voiceList.add(R.id.voice2)
            voiceList.add(R.id.voice3)
            voiceList.add(R.id.voice4)
            voiceList.add(R.id.voice5)
            voiceList.add(R.id.voice6)
            voiceList.add(R.id.voice7)
            voiceList.add(R.id.voice8)
            voiceList.add(R.id.voice9)
            voiceList.add(R.id.voice10)
            for (id in voiceList){
                holder.setVisible(id,false)
            }

            val imageList: MutableList<Int> = arrayListOf()
            imageList.add(R.id.iv_comment_image1)
            imageList.add(R.id.iv_comment_image2)
            imageList.add(R.id.iv_comment_image3)
            imageList.add(R.id.iv_comment_image4)
            imageList.add(R.id.iv_comment_image5)
            imageList.add(R.id.iv_comment_image6)
            imageList.add(R.id.iv_comment_image7)
            imageList.add(R.id.iv_comment_image8)
            imageList.add(R.id.iv_comment_image9)
            imageList.add(R.id.iv_comment_image10)
            for (id in imageList){
                holder.setVisible(id,false)
            }

            TSLog.e("commentAdapter-----","=id==="+item.comment_id+"===voicesize===="+previousAudios.size +"======imagesize======" +oldImages.size)
            // Each audio row holds three slots. For 5 audios, rows 1 and 2 are shown. For 0
            // audios, no branch matches and every row stays hidden.
            when(previousAudios.size){
                1,2,3->{
                    holder.setGone(viewList[0],false)
                }4,5,6->{
                holder.setGone(viewList[0],false)
                holder.setGone(viewList[1],false)
            }7,8,9->{
                holder.setGone(viewList[0],false)
                holder.setGone(viewList[1],false)
                holder.setGone(viewList[2],false)
            }10->{
                holder.setGone(viewList[0],false)
                holder.setGone(viewList[1],false)
                holder.setGone(viewList[2],false)
                holder.setGone(viewList[3],false)
            }


            }

            // Each image row holds five slots. For 7 images, both rows are shown; for 0, neither
            // is.
            when(oldImages.size){
                1,2,3,4,5->{
                    holder.setGone(imageviewList[0],false)
                }
                6,7,8,9,10->{
                    holder.setGone(imageviewList[0],false)
                    holder.setGone(imageviewList[1],false)
                }


            }

            // The audio at index i fills view_back_voice(i+1) and voice(i+1). Tapping that
            // background plays this URL and animates its matching voice icon.
            for ( index in previousAudios.withIndex()){
                holder.setVisible(viewBackList[index.index],true)
                holder.setVisible(voiceList[index.index],true)
                val view = holder.getView<View>(viewBackList[index.index])
                view.setOnClickListener {
                    playAudioItem(
                        holder.getView<AppCompatImageView>(voiceList[index.index]),
                        index.value
                    )
                }


            }
            // The photo at index i loads into iv_comment_image(i+1). Tapping it opens
            // BitmapPictureActivity with the whole photo list under "imageList" and the tapped
            // index under "positon", so the viewer can start on that picture.
            for ( index in oldImages.withIndex()){
                holder.setVisible(imageList[index.index],true)
                GlideEngine.createGlideEngine().loadImageplace(context,  index.value,holder.getView<AppCompatImageView>(imageList[index.index]))
                val view  = holder.getView<View>(imageList[index.index])
                view.setOnClickListener {
                    val intent  = Intent(context, BitmapPictureActivity::class.java)
                    intent.putStringArrayListExtra("imageList", oldImages)
                    intent.putExtra("positon", index.index)
                    context.startActivity(intent)
                }
            }



        }
    }
    /**
     * Any playback already running in the shared AudioPlayManager is stopped first, so only one
     * clip plays at a time across all rows. The audio string is parsed as a Uri and played with
     * the application context. The icon animates from onStart and returns to its static icon in
     * onStop and onComplete.
     */
    private fun playAudioItem(view: ImageView,audio:String) {
        val drawable: AnimationDrawable = context.resources.getDrawable(R.drawable.greet_voice_add) as AnimationDrawable
        val uri: Uri = Uri.parse(audio)
        if (AudioPlayManager.getInstance().isPlaying()) {
            AudioPlayManager.getInstance().stopPlay()
        }


        AudioPlayManager.getInstance()
            .startPlay(
                context.getApplicationContext(), uri, true,
                object : IAudioPlayListener {
                    override fun onStart(uri: Uri) {
                        view.setImageDrawable(drawable)
                        drawable?.start()


                    }

                    override fun onStop(uri: Uri) {
                        view.setImageDrawable( context.resources.getDrawable(R.mipmap.greet_ic_voice_normal))
                    }

                    override fun onComplete(uri: Uri) {
                        view.setImageDrawable( context.resources.getDrawable(R.mipmap.greet_ic_voice_normal))

                    }
                })

    }

    /**
     * The source size is first fitted into minSize..maxSize, then halved and converted to dp for
     * the view. For 480x320: both edges are at least 100 and one is at least 240. The width is
     * larger and 1.5 <= 2.4, so the height becomes 240/480*320 = 160 and the width 240, giving a
     * 120x80dp view. For 1000x200 the ratio 5 exceeds 2.4, so the result is 240x100.
     */
    private fun measureLayoutParams(viewSize: View, drawable: Drawable) {
        var width = drawable.intrinsicWidth
        var height = drawable.intrinsicHeight
        if (width >= minSize && height >= minSize) {
            // Only images larger than maxSize are scaled down; sizes in between stay as they are
            if (width >= maxSize || height >= maxSize) {
                if (width > height) {
                    if (width * 1f / height <= maxSize * 1f / minSize) {
                        height = (maxSize * 1f / width * height).toInt()
                    } else {
                        height = minSize
                    }
                    width = maxSize
                } else {
                    if (height * 1f / width <= maxSize * 1f / minSize) {
                        width = (maxSize * 1f / height * width).toInt()
                    } else {
                        width = minSize
                    }
                    height = maxSize
                }
            }
        } else {
            // If either edge is under minSize, the shorter edge is set to minSize and the other is
            // scaled by the same factor, capped at maxSize. For 50x200: width becomes 100, and
            // height becomes min(100/50*200 = 400, 240) = 240.
            if (width < height) {
                width = minSize
                height = Math.min((width * 1f / drawable.intrinsicWidth * drawable.intrinsicHeight).toInt(), maxSize)
            } else {
                height = minSize
                width = Math.min((height * 1f / drawable.intrinsicHeight * drawable.intrinsicWidth).toInt(), maxSize)
            }
        }
        // The view's existing layout params are modified and then set back, so the new size takes
        // effect on the next layout pass.
        val p = viewSize.layoutParams
        p.height = ScreenUtils.dip2px(viewSize.context, height / 2)
        p.width = ScreenUtils.dip2px(viewSize.context, width / 2)
        viewSize.layoutParams = p
    }
    private fun animation(){

    }

    /**
     * The parent implements this to react to a long press on the right-hand voice bubble. It
     * receives the bound item and its adapter position.
     */
    interface onItemClickLong {
        fun onItemLong(item: OzoUserChatListBean, position: Int)
    }
}
