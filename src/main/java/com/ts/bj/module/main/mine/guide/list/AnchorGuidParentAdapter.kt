/*
 * Renders each guide section as a row with an index, a title and an open/closed toggle. When a
 * section is open, its children show in a two-column grid driven by an AnchorGuidChildAdapter
 * cached on the view holder. Toggle clicks go to the adapter's child-click listener, which the
 * host activity uses to flip openStatus and rebind the row. Tapping a child opens
 * AnchorGuideDetailActivity with that child's id and title.
 */
package com.ts.bj.module.main.mine.guide.list

import android.content.Intent
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.ts.bj.libcommon.utils.UIUtil
import com.ts.bj.module.main.R
import com.ts.bj.module.main.mine.guide.bean.AnchorGuideItemChildData
import com.ts.bj.module.main.mine.guide.bean.AnchorGuideItemData
import com.ts.bj.module.main.mine.guide.detail.AnchorGuideDetailActivity

class AnchorGuidParentAdapter :
    BaseQuickAdapter<AnchorGuideItemData, AnchorGuideParentViewHolder>(R.layout.item_anchor_guide_list) {

    init {
        // Registering item_open_status is what routes its clicks to setOnItemChildClickListener;
        // without it the toggle never fires.
        addChildClickViewIds(R.id.item_open_status)
    }

    override fun convert(holder: AnchorGuideParentViewHolder, item: AnchorGuideItemData) {
        val recyclerView = holder.getView<RecyclerView>(R.id.item_grid_rv)
        val openStatusView = holder.getView<AppCompatTextView>(R.id.item_open_status)
        // Only the value 1 counts as open; any other value renders the collapsed state with the
        // grid hidden.
        if (item.openStatus == 1) {
            openStatusView.setCompoundDrawablesWithIntrinsicBounds(
                null, null,
                ContextCompat.getDrawable(context, R.mipmap.main_ic_list_opened), null
            )
            recyclerView.visibility = View.VISIBLE
            // Grid setup runs once per holder, so recycled rows do not add the spacing decoration
            // again on each rebind, which would stack the gaps.
            if (holder.mGuideChildAdapter == null) {
                holder.mGuideChildAdapter = AnchorGuidChildAdapter()
                val layoutManager = GridLayoutManager(context, 2)
                recyclerView.layoutManager = layoutManager
                recyclerView.adapter = holder.mGuideChildAdapter
                recyclerView.addItemDecoration(
                    GridSpacingItemDecoration(
                        2,
                        UIUtil.dip2px(15), false
                    )
                )
            }
            // The child list is replaced on every bind with a mutable copy, so a recycled holder
            // shows the current section's children rather than the previous one's.
            holder.mGuideChildAdapter!!.setNewInstance(item.list.toMutableList())

            // The listener is reset on each bind and reads the tapped child from the child adapter
            // by position.
            holder.mGuideChildAdapter!!.setOnItemClickListener { adapter, view, position ->
                val intent = Intent(context, AnchorGuideDetailActivity::class.java).apply {
                    putExtra("id", (adapter.getItem(position) as AnchorGuideItemChildData).id)
                    putExtra("title", (adapter.getItem(position) as AnchorGuideItemChildData).title)
                }
                context.startActivity(intent)
            }

        } else {
            recyclerView.visibility = View.GONE
            openStatusView.setCompoundDrawablesWithIntrinsicBounds(
                null, null,
                ContextCompat.getDrawable(context, R.mipmap.main_ic_list_closed), null
            )
        }
        //设置listIndex
        holder.setText(R.id.item_position_tv, item.index)
        //标题数据
        holder.setText(R.id.item_title_tv, item.title)
    }
}
