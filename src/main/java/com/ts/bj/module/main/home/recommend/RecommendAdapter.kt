/*
 * Binds RecommendDetail items to the item_home_grid layout through RecommendViewHolder. It loads
 * the thumbnail and sets the gender badge, the online flag, the age and the nickname. It also
 * shows a comma-joined line of interest titles.
 */
package com.ts.bj.module.main.home.recommend

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.ts.bj.libcommon.bean.RecommendDetail
import com.ts.bj.libcommon.picture.GlideEngine
import com.ts.bj.module.main.R

class RecommendAdapter(data: MutableList<RecommendDetail>? = null) :
    BaseQuickAdapter<RecommendDetail, RecommendViewHolder>(layoutResId = R.layout.item_home_grid, data) {

    override fun convert(holder: RecommendViewHolder, item: RecommendDetail) {
        val url = GlideEngine.ossThumb(item.pic)
        GlideEngine.createGlideEngine().loadImage(context,url,holder.getView<ImageView>(R.id.userImage))

        holder.getView<TextView>(R.id.sexAndAge).also {
            // Only gender 1 gets the boy badge; any other value, including 0 or unknown codes,
            // gets the girl styling.
            when(item.gender){
                1 -> {
                    it.setBackgroundResource(R.drawable.main_bg_age_boy)
                    it.setCompoundDrawablesWithIntrinsicBounds(context.resources.getDrawable(R.mipmap.icon_boy),
                        null, null,null);
                }
                else -> {
                    it.setBackgroundResource(R.drawable.main_bg_age)
                    it.setCompoundDrawablesWithIntrinsicBounds(context.resources.getDrawable(R.mipmap.icon_girl),null, null,null);
                }
            }

        }

        // online equal to 1 hides online_status, and any other value shows it, as in
        // HomeHotAdapter.
        if (item.online == 1){
            holder.setVisible(R.id.online_status,false)
        }else{
            holder.setVisible(R.id.online_status,true)
        }

        holder.getView<TextView>(R.id.sexAndAge).text = item.age.toString()
        holder.getView<TextView>(R.id.username).text = item.nickname

        // Each title is prefixed with ", " and the first prefix is removed, so titles A and B
        // become "A, B", and no interests leave the view empty.
        var values = ""
        if (!item.interst.isNullOrEmpty()){
            item.interst.forEach {
                values +=  ", " + it.title
            }
        }

        holder.getView<TextView>(R.id.tableValues).text = values.replaceFirst(", ","")

    }
}
