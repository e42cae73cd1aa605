/*
 * Backs the quick reply list, where each row shows a text, a delete icon and a move handle, and
 * ItemTouchHelper drags are applied through onItemMove. Clicks on the text go to the
 * RecycleItemCallback with the row's current adapter position. Long presses on the handle ask the
 * OnStartDragListener to start a drag. getData and addData pass the list by reference, so changes
 * made here are seen by whoever holds it.
 */
package com.ts.bj.libcommon.widget.commonLan

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.ts.bj.libcommon.R
import com.ts.bj.libcommon.callback.RecycleItemCallback
import com.ts.bj.libcommon.utils.ToastUtils
import com.ts.bj.libcommon.view.DragTouch.ItemTouchHelperAdapter
import com.ts.bj.libcommon.view.DragTouch.OnStartDragListener
import java.util.Collections

class SetCommonLanAdapter:RecyclerView.Adapter<SetCommonLanAdapter.SetCommonLanViewHolder>,ItemTouchHelperAdapter{
    private var inflater:LayoutInflater?=null
    private var mContext:Context?=null
    private var onCallback:RecycleItemCallback?=null

    private var mData:ArrayList<String>?=null
    private var mDragStartListener:OnStartDragListener?=null

    constructor()
   /**
    * Only this constructor sets the inflater and listeners that view creation and binding use.
    */
   constructor (context: Context, dragListener: OnStartDragListener,list: ArrayList<String>,onClickListener:RecycleItemCallback) : this() {
       mContext=context
       inflater= LayoutInflater.from(context)
       mDragStartListener = dragListener
       onCallback=onClickListener
       mData = list
    }

    fun getData(): ArrayList<String> {
        return mData!!
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SetCommonLanViewHolder {
        val view:View= inflater!!.inflate(R.layout.item_set_common, parent, false)
        return SetCommonLanViewHolder(view)
    }
    override fun onBindViewHolder(holder: SetCommonLanViewHolder, position: Int) {
        holder.tvContent.text=mData!![position]
        holder.tvContent.setOnClickListener {
            if (onCallback!=null){
                // getAdapterPosition is read at click time because rows shift after moves and
                // deletes, which makes the bound position stale.
                onCallback!!.onItemClick(holder.getAdapterPosition())}
        }
        holder.ivMove.setOnLongClickListener(object : View.OnLongClickListener {
            override fun onLongClick(v: View?): Boolean {
                mDragStartListener!!.onStartDrag(holder)
                return true
            }
        })
        holder.ivDetele.setOnClickListener {
            // The last remaining entry cannot be deleted; a toast is shown instead, so this button
            // never empties the list.
            if(itemCount==1){
                ToastUtils.show(R.string.common_keep_last_one)
                return@setOnClickListener
            }
            if (holder.getAdapterPosition() > -1 && holder.getAdapterPosition() < getItemCount()) onItemDismiss(holder.getAdapterPosition())
        }
    }
    fun addData(list: ArrayList<String>) {
        mData = list
        // Replaces the list reference and redraws every row, which is how the activity's add and
        // edit results appear.
        notifyDataSetChanged()
    }
    class SetCommonLanViewHolder(itemView: View):RecyclerView.ViewHolder(itemView) {
         val tvContent = itemView.findViewById<AppCompatTextView>(R.id.item_content)
        val ivDetele = itemView.findViewById<AppCompatImageView>(R.id.iv_delete)
        val ivMove = itemView.findViewById<AppCompatImageView>(R.id.iv_move)
    }

    override fun getItemCount(): Int {
        return if (mData != null) mData!!.size else 0
    }
    override fun onItemMove(fromPosition: Int, toPosition: Int):Boolean  {
        // Swaps the two entries so the backing list follows the row the user dragged.
        notifyItemMoved(fromPosition, toPosition)
        Collections.swap(mData, fromPosition, toPosition)
        return true
    }

    override fun onItemDismiss(position: Int) {
        if (mData != null) {
            mData!!.removeAt(position)
        }
        notifyItemRemoved(position)
    }

}
