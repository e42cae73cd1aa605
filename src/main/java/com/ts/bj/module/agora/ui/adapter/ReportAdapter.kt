/*
 * Shows a list of ReportItem names as rows, with each row's background set by the item's select
 * flag, and lets the user move that selection by tapping. On bind, each row is painted and the
 * last selected position is kept in lastPos. On a tap, the position goes to the
 * RecycleItemCallback, the tapped item and the one at lastPos are flipped, and both rows are
 * redrawn. The list is held by reference, so select changes land on the caller's ReportItem
 * objects.
 */
package com.ts.bj.module.agora.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.ts.bj.libcommon.bean.report.ReportItem
import com.ts.bj.libcommon.callback.RecycleItemCallback
import com.ts.bj.module.agora.R

class ReportAdapter : RecyclerView.Adapter<ReportAdapter.ReportViewHolder> {
    private var mContext: Context? = null
    private var inflater: LayoutInflater? = null
    private var mLocal: List<ReportItem>? = null
    private var onItemCallback: RecycleItemCallback? = null
    /**
     * -1 means no selected row has been bound yet; otherwise this is the position of the latest
     * bound item whose select was true, or of the selected item found when a row is tapped.
     */
    private var lastPos = -1

    /**
     * Leaves the context, inflater and list null; only the three-argument constructor sets the
     * inflater, which onCreateViewHolder dereferences with !!.
     */
    constructor()

    constructor(
        context: Context,
        local: List<ReportItem>,
        itemCallback: RecycleItemCallback
    ) {
        mContext = context
        mLocal = local
        inflater = LayoutInflater.from(context)
        onItemCallback = itemCallback
    }

    fun setData(list: List<ReportItem>) {
        mLocal = list
        // Redraws every row; lastPos is not reset here, and a tap looks up the selected item
        // again.
        notifyDataSetChanged()
    }

    fun getData(): List<ReportItem>? {
        return mLocal
    }


    class ReportViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvTitle: AppCompatTextView = itemView.findViewById(R.id.title)
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ReportViewHolder {
        val view = inflater!!.inflate(R.layout.item_report, parent, false)
        return ReportViewHolder(view)
    }

    override fun onBindViewHolder(holder: ReportViewHolder, position: Int) {
        val item = mLocal!![position]
        holder.tvTitle.text = item.Name
        if (item.select) {
            holder.tvTitle.setBackgroundResource(R.color.select_report)
            lastPos = position
        } else {
            holder.tvTitle.setBackgroundResource(R.color.white)
        }
        //点击事件
        holder.itemView.setOnClickListener {
            onItemCallback?.onItemClick(position)
            // Example: row 2 is selected, so lastPos is 2; tapping row 5 flips row 5 to selected
            // and row 2 to unselected, redraws both, and the rebind of row 5 sets lastPos to 5.
            lastPos = mLocal!!.indexOfFirst { it.select }
            item.select=!item.select
            if (lastPos != -1) {
                //使之前的选中状态为未选中状态
                val lastWallBean = mLocal!![lastPos]
                lastWallBean.select =!lastWallBean.select
                notifyItemChanged(lastPos)
            }
            notifyItemChanged(position)
        }
    }

    override fun getItemCount(): Int {
        return mLocal!!.size
    }
}
