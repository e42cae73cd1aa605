/*
 * Binds one recommended user into a row of the interested list. It loads a thumbnail of the user's
 * picture at a fixed size, styles the age badge by gender, toggles the online mark and fills in
 * age and nickname. It keeps no state of its own beyond the list data held by the base adapter.
 */
package com.ts.bj.module.main.home

import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ts.bj.libcommon.bean.RecommendDetail
import com.ts.bj.libcommon.picture.GlideEngine
import com.ts.bj.libcommon.utils.UIUtil
import com.ts.bj.module.main.R

class HomeInterestedAdapter(data: MutableList<RecommendDetail>? = null) :
    BaseQuickAdapter<RecommendDetail, BaseViewHolder>(
        R.layout.item_home_interested,
        data = data
    ) {
    override fun convert(holder: BaseViewHolder, item: RecommendDetail) {
        val finalUrl = GlideEngine.ossThumb(item.pic)

        val userImg = holder.getView<ImageView>(R.id.userImage)
        // The image is requested at 170 by 248 dp, converted to pixels for the current screen
        // density before loading.
        val width: Int = UIUtil.dip2px(170)
        val height: Int = UIUtil.dip2px(248)
        GlideEngine.createGlideEngine()
            .loadImageHome(context, finalUrl, userImg, width, height)
        // If the view carries an Int tag under home_default_image_tag after loading, it is copied
        // into the item's defaultResId; with no tag the item keeps its previous value.
        val defaultResId = (userImg.getTag(R.id.home_default_image_tag)) as Int?
        if (defaultResId != null) {
            item.defaultResId = defaultResId
        }

        val sexAndAge = holder.getView<TextView>(R.id.sexAndAge)

        // Only gender 1 gets the boy background and icon; every other value, unknown ones
        // included, gets the girl styling.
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

        // The online_status view is shown for every value except 1; setVisible(false) hides it but
        // keeps its space in the layout.
        if (item.online == 1)
            holder.setVisible(R.id.online_status, false)
        else
            holder.setVisible(R.id.online_status, true)

        holder.getView<TextView>(R.id.sexAndAge).text = item.age.toString()
        holder.getView<TextView>(R.id.username).text = item.nickname.trim()

    }

}
