/*
 * Shows six photo slots in a RecyclerView. Slots whose index falls inside the URL list show a
 * thumbnail loaded through GlideEngine, and the rest show an add-photo icon. setData swaps the
 * list and redraws every slot. Every tap, on a photo or on an add slot, goes to the
 * RecycleItemCallback with that slot's position.
 */
package com.ts.bj.module.liveauthen.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView

import com.ts.bj.libcommon.callback.RecycleItemCallback
import com.ts.bj.libcommon.picture.GlideEngine
import com.ts.bj.libcommon.utils.StringUtils
import com.ts.bj.libcommon.utils.TSLog
import com.ts.bj.libcommon.utils.UIUtil
import com.ts.bj.module.liveauthen.R

class AddPhotosAdapter() : RecyclerView.Adapter<AddPhotosAdapter.AddPhotosViewHolder>() {

    private var mContext: Context? = null
    private var mLocal: List<String>? = null
    private var inflater: LayoutInflater? = null
    private var onItemCallback: RecycleItemCallback? = null

    /**
     * Use this constructor rather than the empty primary one. View creation and binding
     * dereference the inflater, context and list that it sets.
     */
    constructor(context: Context, local: List<String>, itemCallback: RecycleItemCallback) : this() {
        mContext = context
        mLocal = local
        inflater = LayoutInflater.from(context)
        onItemCallback = itemCallback
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AddPhotosViewHolder {
        val view = inflater?.inflate(R.layout.item_add_photo, parent, false)
        return AddPhotosViewHolder(view!!)
    }

    override fun onBindViewHolder(holder: AddPhotosViewHolder, position: Int) {
        // Positions below the list size are photo slots. With 2 URLs, positions 0 and 1 show
        // thumbnails and positions 2 to 5 show the add icon.
        if (position < mLocal!!.size) {
            holder.ablumItem!!.visibility = View.VISIBLE
            holder.addPhoto.visibility = View.GONE
            TSLog.i("AddPhotosAdapter==", "onBindViewHolder===pos$position===url=${mLocal!![position]}")
            // Converts 114 by 152 dp to pixels and builds two size strings from them. getSpliteUrl
            // combines these with the stored URL to produce the URL that Glide loads.
            var spliteUrl = StringUtils.getSpliteUrl(
                mLocal!![position],
                UIUtil.dip2px(114).toString() + "x" + UIUtil.dip2px(152) + "/",
                "/thumb_" + UIUtil.dip2px(114) + "_" + UIUtil.dip2px(152) + "/"
            )
            GlideEngine.createGlideEngine().loadImageplace(mContext!!, spliteUrl, holder.ablumItem)
        } else {
            holder.ablumItem!!.visibility = View.GONE
            holder.addPhoto.visibility = View.VISIBLE
        }
        // The listener captures the position at bind time and reports it to the callback.
        holder.itemView.setOnClickListener {
            if (null != onItemCallback) onItemCallback?.onItemClick(position)
        }
    }

    /**
     * 刷新数据
     */
    fun setData(list: List<String>) {
        mLocal = list
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        // Always six slots, whatever the list length. Entries past index 5 are never displayed.
        return 6
    }

    class AddPhotosViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ablumItem: AppCompatImageView? = itemView.findViewById(R.id.iv_ablum)
        val addPhoto: AppCompatImageView = itemView.findViewById(R.id.iv_add)
    }

}
