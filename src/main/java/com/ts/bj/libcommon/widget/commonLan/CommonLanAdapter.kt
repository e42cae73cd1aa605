/*
 * A RecyclerView adapter that shows each string of a list as one text row and reports taps by
 * position to a RecycleItemCallback. addData replaces the whole list and redraws every row.
 */
package com.ts.bj.libcommon.widget.commonLan

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ts.bj.libcommon.R
import com.ts.bj.libcommon.callback.RecycleItemCallback
import com.ts.bj.libcommon.view.TextViewEllipseEndFixed

class CommonLanAdapter() : RecyclerView.Adapter<CommonLanAdapter.CommonLanViewHolder>() {
    private var mContext: Context? = null
    private var inflater: LayoutInflater? = null
    private var onItemCallback: RecycleItemCallback? = null
    private var list: List<String>? = null

    /**
     * This constructor must be used, because the empty primary constructor leaves inflater null
     * and onCreateViewHolder would then throw on inflater!!.
     */
    constructor(context: Context, itemCallback: RecycleItemCallback, mList: List<String>) : this() {
        mContext = context
        inflater = LayoutInflater.from(context)
        onItemCallback =itemCallback
        list = mList
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommonLanViewHolder {
        val v: View = inflater!!.inflate(R.layout.item_common_plugin, parent, false)
        return CommonLanViewHolder(v)
    }

    override fun onBindViewHolder(holder: CommonLanViewHolder, position: Int) {
    holder.tvItem.text=list!![position]
    holder.itemView.setOnClickListener {
        // The position is captured at bind time; it stays correct because the list only changes
        // through addData, which rebinds all rows.
        onItemCallback?.onItemClick(position)
    }
    }

    override fun getItemCount(): Int {
        // A null list counts as zero rows.
        return if (list==null) 0 else  list!!.size
    }
    class CommonLanViewHolder: RecyclerView.ViewHolder {
        constructor( itemView: View) : super(itemView) {
        }
        val tvItem:TextViewEllipseEndFixed=itemView.findViewById(R.id.tv_item_plugin)

    }

    fun addData(mData:List<String>){
        // Keeps the caller's list reference rather than a copy, then rebinds everything.
        list=mData
        notifyDataSetChanged()
    }

}
