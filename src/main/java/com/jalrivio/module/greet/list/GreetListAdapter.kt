/*
 * Binds greeting items to rows of two layouts, text and voice, chosen by each item's type, and
 * draws a status badge from the item's state and verify fields. The activity supplies the data and
 * handles taps on the voice bubble registered here. It flips isPlaying and calls
 * notifyItemChanged, which re-runs convert to switch the voice icon between an animation and a
 * static image.
 */
package com.jalrivio.module.greet.list

import android.graphics.drawable.AnimationDrawable
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jalrivio.module.greet.R
import com.ts.bj.libcommon.bean.greet.GreetItemData

class GreetListAdapter(data: MutableList<GreetItemData>? = null) : BaseMultiItemQuickAdapter<GreetItemData, BaseViewHolder>(data){

    init {
        // 1: 文字, 2: 语音
        addItemType(1,R.layout.item_greet_list)
        addItemType(2,R.layout.item_greet_list_voice)
        addChildClickViewIds(R.id.voice_bg)
    }

    override fun convert(holder: BaseViewHolder, item: GreetItemData) {
        val statusTv = holder.getView<TextView>(R.id.status)
        // state 1 marks the default greeting and wins over verify, so its badge shows whatever the
        // review result is; otherwise verify 2 or 3 shows a badge and any other value hides it.
        when(item.state){
            1 -> {
                statusTv.visibility = View.VISIBLE
                statusTv.text = context.getString(R.string.greet_status_default)
                statusTv.setBackgroundResource(R.drawable.greet_status_default)
                statusTv.setTextColor(ContextCompat.getColor(context,R.color.color_73D173))
            }
            else ->{
                when(item.verify){
                    2->{ //审核失败
                        statusTv.visibility = View.VISIBLE
                        statusTv.text = context.getString(R.string.greet_status_audit_failure)
                        statusTv.setBackgroundResource(R.drawable.greet_status_reject)
                        statusTv.setTextColor(ContextCompat.getColor(context,R.color.color_ff6467))
                    }
                    3->{ //审核中
                        statusTv.visibility = View.VISIBLE
                        statusTv.text = context.getString(R.string.greet_status_under_review)
                        statusTv.setBackgroundResource(R.drawable.greet_status_review)
                        statusTv.setTextColor(ContextCompat.getColor(context,R.color.color_fda266))
                    }
                    else ->{
                        // Hiding is required because holders are reused and may still show a badge
                        // from an earlier item.
                        statusTv.visibility = View.GONE
                    }
                }
            }
        }
        if (holder.itemViewType == 1){
            holder.setText(R.id.content,item.text)
        }else{ //语音
            // Duration is shown with an S and a closing quote mark, so a duration of 12 becomes
            // 12S".
            holder.setText(R.id.voice_time,"${item.duration}S\"")
            // A new AnimationDrawable is loaded on every bind but started only for a playing item;
            // other rows get the static icon, so a reused holder never keeps a running animation.
            val voiceAni = ResourcesCompat.getDrawable(context.resources, R.drawable.greet_list_voice_play, null) as AnimationDrawable
            if (item.isPlaying){
                holder.setImageDrawable(R.id.voice,voiceAni)
                voiceAni.start()
            }else{
                holder.setImageResource(R.id.voice,R.mipmap.ic_greet_voice_normal)
            }
        }
    }
}
