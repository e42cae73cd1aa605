/*
 * Shows gifts with their icon and diamond price in a RecyclerView and keeps track of one selected
 * gift. The selection lives in each GiftBean's select flag, and lastPos records the last selected
 * row that was bound. Tapping a row flips its flag and the flag at lastPos, then rebinds both. The
 * send button is visible only on a selected row and reports that row's position through
 * RecycleItemCallback.
 */
package com.ts.bj.module.agora.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.ts.bj.libcommon.bean.gift.GiftBean
import com.ts.bj.libcommon.callback.RecycleItemCallback
import com.ts.bj.libcommon.picture.GlideEngine
import com.ts.bj.module.agora.R

class GiftItemAdapter : RecyclerView.Adapter<GiftItemAdapter.GiftItemViewHolder> {

    constructor()

    constructor(context: Context, local: List<GiftBean>, itemCallback: RecycleItemCallback) {
        mContext = context
        mLocal = local
        inflater = LayoutInflater.from(context)
        onItemCallback = itemCallback
    }

    private var inflater: LayoutInflater? = null
    private var mContext: Context? = null
    private var onItemCallback: RecycleItemCallback? = null
    private var mLocal: List<GiftBean>? = null
    /**
     * Stays -1 until a row whose select flag is set gets bound. onBindViewHolder sets it, and a
     * tap looks up the selected item again before using it.
     */
    private var lastPos = -1

    fun setData(list: List<GiftBean>) {
        mLocal = list
        notifyDataSetChanged()
    }

    fun getData(): List<GiftBean>? {
        return mLocal
    }

    class GiftItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val giftSrc: AppCompatImageView = itemView.findViewById(R.id.iv_gift_src)
        val tvNum: AppCompatTextView = itemView.findViewById(R.id.tv_item_num)
        val tvSend: AppCompatTextView = itemView.findViewById(R.id.tv_send)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GiftItemViewHolder {
        val view: View = inflater!!.inflate(R.layout.item_gift, parent, false)
        return GiftItemViewHolder(view)
    }


    override fun onBindViewHolder(holder: GiftItemViewHolder, position: Int) {
        val item = mLocal!![position]

        holder.tvNum.text = item.diamond.toString()
        // mContext is non-null only when the full constructor was used.
        GlideEngine.createGlideEngine().loadImage(mContext!!, GlideEngine.ossThumb(item.icon), holder.giftSrc)
        if (item.select) {
            holder.tvSend.visibility = View.VISIBLE
            lastPos = position
        } else {
            // INVISIBLE rather than GONE keeps the row the same size whether or not the send
            // button shows.
            holder.tvSend.visibility = View.INVISIBLE
        }

        holder.tvSend.setOnClickListener {
            onItemCallback?.onItemClick(position)
        }
        // Suppose row 2 is selected and lastPos is 2, and row 5 is tapped. Row 5 becomes selected,
        // row 2 is flipped off, and both rows are rebound. Binding row 5 then sets lastPos to 5.
        holder.itemView.setOnClickListener {
            lastPos = mLocal!!.indexOfFirst { it.select }
            item.select = !item.select

            // Toggle the previously selected item as well
            if (lastPos != -1) {
                val lastItem = mLocal!![lastPos]
                lastItem.select = !lastItem.select
                notifyItemChanged(lastPos)
            }
            notifyItemChanged(position)
        }
    }

    override fun getItemCount(): Int {
        return mLocal!!.size
    }

}
