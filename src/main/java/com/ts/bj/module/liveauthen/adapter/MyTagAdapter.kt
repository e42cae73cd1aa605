/*
 * Renders each string as a tag for a FlowLayout and restyles the tag when the TagAdapter selection
 * changes. Unselected tags use the noselect_like background with color_333 text. Selected tags use
 * the btn_tag_select background with white text. getView starts every tag in the unselected style,
 * and onSelected and unSelected switch between the two looks.
 */
package com.ts.bj.module.liveauthen.adapter

import android.view.LayoutInflater
import android.view.View

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat

import com.ts.bj.module.liveauthen.R
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter

class MyTagAdapter(data: List<String>, val viewId: Int) : TagAdapter<String>(data) {

    /**
     * Inflates a new item_work view on each call and sets its text and the unselected style
     * directly.
     */
    override fun getView(parent: FlowLayout?, position: Int, t: String?): View {
        val inflate: View =
            LayoutInflater.from(parent?.context).inflate(R.layout.item_work, parent, false)
        val viewById: AppCompatTextView = inflate.findViewById(R.id.item_like_str)
        viewById.text = t
        viewById.background = ContextCompat.getDrawable(inflate.context, R.drawable.noselect_like)
        viewById.setTextColor(ContextCompat.getColor(inflate.context, R.color.color_333))
        return inflate
    }

    /**
     * Runs the base handling first, then finds the text view inside the tag view the library
     * passes in. A null view fails at the non-null assertion.
     */
    override fun onSelected(position: Int, view: View?) {
        super.onSelected(position, view)
        val itemLikeStr: AppCompatTextView = view!!.findViewById(R.id.item_like_str)
        itemLikeStr.background = ContextCompat.getDrawable(view.context, R.drawable.btn_tag_select)
        itemLikeStr.setTextColor(ContextCompat.getColor(view.context, R.color.myWhite))
    }

    override fun unSelected(position: Int, view: View?) {
        super.unSelected(position, view)
        val itemLikeStr: AppCompatTextView = view!!.findViewById(R.id.item_like_str)
        itemLikeStr.background = ContextCompat.getDrawable(view.context, R.drawable.noselect_like)
        itemLikeStr.setTextColor(ContextCompat.getColor(view.context, R.color.color_333))
    }
}
