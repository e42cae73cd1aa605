/*
 * Binds each RecommAnchorBean to a card with name, gender and age, signature, a size-specific
 * cover image and a video player. Tapping the player switches between playing and paused, using
 * the visibility of imageVideo as the paused marker. The progress bar is shown while playing. One
 * adapter-level mute flag is flipped by any row's voice button and applied to that row's player.
 */
package com.jalrivio.module.recomm

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.ts.bj.libcommon.bean.recomm.RecommAnchorBean
import com.ts.bj.libcommon.picture.GlideEngine
import com.ts.bj.libcommon.utils.StringUtils
import com.ts.bj.libcommon.utils.TSLog
import com.ts.bj.libcommon.utils.UIUtil
import xyz.doikki.videoplayer.player.VideoView

class RecommVideoAdapter : RecyclerView.Adapter<RecommVideoAdapter.RecommVideoViewHolder?> {
    var mLocal: List<RecommAnchorBean>? = null
    private var inflater: LayoutInflater? = null
    private var mContext: Context? = null
    /**
     * True means muted. The flag belongs to the adapter rather than to a row, so a tap on one row
     * changes the value that the next tap on any other row starts from.
     */
    var voiceselect = false
    var screenWidth = 0

    constructor() {

    }

    /**
     * Keeps the given list reference. The cover size is derived from width, which is in the same
     * units that UIUtil.dip2px returns.
     */
    constructor(context: Context, local: List<RecommAnchorBean>?, width: Int) {
        mContext = context
        mLocal = local
        inflater = LayoutInflater.from(context)
        screenWidth = width
    }

    class RecommVideoViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val player: VideoView = view.findViewById(R.id.item_player)
        val image: AppCompatImageView = view.findViewById(R.id.item_image)
        val name: AppCompatTextView = view.findViewById(R.id.nick_name)
        val tvliver: AppCompatTextView = view.findViewById(R.id.tv_liver_hi)
        val ivGender: AppCompatImageView = view.findViewById(R.id.iv_gender)
        val tvAge: AppCompatTextView = view.findViewById(R.id.tv_age)
        val userGender: LinearLayout = view.findViewById(R.id.lin_user_age_gender)
        val voice: AppCompatImageView = view.findViewById(R.id.iv_voice)
        val cardView: CardView = view.findViewById(R.id.card_view)
        val imageVideo: AppCompatImageView = view.findViewById(R.id.anchor_video)
        val tvOnline: AppCompatTextView = view.findViewById(R.id.tv_online)
        val progressVideo: ProgressBar = view.findViewById(R.id.anchor_loading)

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecommVideoViewHolder {

        val v = inflater!!.inflate(R.layout.item_recommed_video, parent, false)
        return RecommVideoViewHolder(v)
    }

    override fun onBindViewHolder(holder: RecommVideoViewHolder, position: Int) {
        var bean = mLocal!![position]
        holder.name.text = bean.nickname
        UIUtil.genderLayout(bean.gender, holder.ivGender, holder.userGender)
        holder.tvAge.text = bean.age
        holder.tvliver.text = bean.signature
        holder.player.setScreenScaleType(VideoView.SCREEN_SCALE_CENTER_CROP)

        // INVISIBLE rather than GONE keeps the signature's space, so cards with and without one
        // lay out alike.
        if(!bean.signature.isNullOrEmpty()){
            holder.tvliver.visibility=View.VISIBLE
        }else{
            holder.tvliver.visibility=View.INVISIBLE
        }

       TSLog.i("RecommVideoAdapter---","videourl========="+bean.video)

        // Width is screenWidth minus dip2px(30), and height is that width divided by 3 and then
        // times 4, with integer division first. Example: for 1080 with dip2px(30) giving 90, the
        // sizes are 990 and 330*4 = 1320, which yields "990x1320/" and "/thumb_990_1320/".
        var avats = StringUtils.getSpliteUrl(bean.avatar,""+(screenWidth- UIUtil.dip2px(30))+"x"+(screenWidth- UIUtil.dip2px(30))/3*4+"/",""+"/thumb_"+(screenWidth- UIUtil.dip2px(30))+"_"+(screenWidth- UIUtil.dip2px(30))/3*4+"/")
        GlideEngine.createGlideEngine().loadImageRecomedBig(mContext!!, avats, holder.image)



        holder.player.setOnClickListener {
            // Acts only while the player is shown. If imageVideo is visible, it is hidden and
            // progress is shown, then playback starts when currentPosition is 0 and resumes
            // otherwise. If imageVideo is hidden, it is shown again, progress is hidden and
            // playback pauses.
            if(holder.player.visibility == View.VISIBLE){
                if(holder.imageVideo.visibility==View.VISIBLE ){
                    holder.imageVideo.visibility=View.INVISIBLE
                    holder.progressVideo?.visibility=View.VISIBLE
                    if(holder.player.currentPosition == 0L){
                        holder.player.start()
                    }
                    else{
                        holder.player.resume()

                    }
                }else{
                    holder.imageVideo.visibility=View.VISIBLE
                    holder.progressVideo?.visibility=View.GONE
                    holder.player.pause()
                }
            }
        }

        holder.voice.setOnClickListener {
            voiceselect = !voiceselect
            // The flipped flag goes straight to setMute, and the icon is chosen from the same
            // value, so it matches this row's player.
            holder.player.setMute(voiceselect)
            if (!voiceselect) {
                holder.voice.setImageResource(R.mipmap.icon_no_mute_new)
            } else {
                holder.voice.setImageResource(R.mipmap.icon_mute_new)

            }

        }

    }

    override fun getItemCount(): Int {

        return mLocal!!.size
    }


}
