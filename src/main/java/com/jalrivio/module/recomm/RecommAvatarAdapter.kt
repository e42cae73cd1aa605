/*
 * Binds a list of RecommAnchorBean to avatar rows showing an online marker and a selection marker.
 * Selection is kept in each bean's select flag. setSelectPos and a row tap both flip the flags of
 * the new row and of lastPos, then ask RecyclerView to rebind those two rows. Binding the newly
 * selected row, or setSelectPos itself, is what updates lastPos.
 */
package com.jalrivio.module.recomm

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.ts.bj.libcommon.bean.recomm.RecommAnchorBean
import com.ts.bj.libcommon.callback.RecycleItemCallback
import com.ts.bj.libcommon.picture.GlideEngine
import com.ts.bj.libcommon.utils.TSLog

/**
 * 只是用来显示头像
 */
class RecommAvatarAdapter:RecyclerView.Adapter<RecommAvatarAdapter.RecommViewHolder?>{
    private var mLocal: List<RecommAnchorBean>? = null
    private var inflater: LayoutInflater? = null
    private var mContext: Context? = null
    /**
     * Index of the selected row, or -1 until a selected row has been bound. It is written in
     * onBindViewHolder and setSelectPos, so after a tap it stays stale until the requested rebind runs.
     */
    private var lastPos = -1
    private var onItemCallback: RecycleItemCallback? = null
    constructor(context: Context, local: List<RecommAnchorBean>, itemCallback: RecycleItemCallback) {
        mContext = context
        mLocal = local
        inflater = LayoutInflater.from(context)
        onItemCallback = itemCallback
    }
    /**
     * Leaves the list, inflater and context null, but other members dereference them with !!. Only
     * an adapter built with the three-argument constructor can create, bind or count rows.
     */
    constructor() {

    }

    fun setSelectPos(select:Int){
        TSLog.i("RecommAvatarAdapter====","select=="+select+"====last=="+lastPos)
        // Example: with lastPos 2 and select 5, bean 5 flips on and bean 2 flips off, and both
        // rows rebind; lastPos is set to 5 at once. The flags are flipped, not assigned,
        // so each step relies on the bean's current value.
        if(select != lastPos){
            var bean = mLocal!!.get(select)
            bean.select = !bean.select
            if(lastPos != -1){
              var pbean =   mLocal!!.get(lastPos)
                pbean.select = !pbean.select
                notifyItemChanged(lastPos)
            }
            notifyItemChanged(select)
            lastPos = select
        }

    }

    class RecommViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        val online = itemView.findViewById<View>(R.id.view_online)
        val view = itemView.findViewById<View>(R.id.view_select)
        val avatar: AppCompatImageView = itemView.findViewById(R.id.anchor_avatar)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecommViewHolder {

        val v = inflater!!.inflate(R.layout.item_recommed_avatar, parent, false)
        return RecommViewHolder(v)
    }

    override fun onBindViewHolder(holder: RecommViewHolder, position: Int) {

        var bean = mLocal!![position]
        if(bean.select){
            TSLog.i("RecommAvatarAdapter====","onBindViewHolder==select="+position)
            holder.view.visibility = View.VISIBLE
            lastPos = position
        }
        else{
            holder.view.visibility = View.INVISIBLE
        }
        if(bean.online){
            holder.online.visibility = View.VISIBLE
        }else{
            holder.online.visibility = View.INVISIBLE
        }
        GlideEngine.createGlideEngine().loadImageCenterCrop(mContext!!, bean.avatar, holder.avatar)
        // The listener captures this bind's position and ignores taps on the row already at
        // lastPos. The callback gets the tapped index before any flag changes.
        holder.itemView.setOnClickListener {
            TSLog.i("RecommAvatarAdapter====","setOnClickListener=="+position+"====last=="+lastPos)
            if(lastPos != position){
                onItemCallback?.onItemClick(position)
                bean.select = !bean.select
                if(lastPos != -1){
                    var pbean =   mLocal!!.get(lastPos)
                    pbean.select = !pbean.select
                    notifyItemChanged(lastPos)
                }
                notifyItemChanged(position)
            }
        }

    }

    override fun getItemCount(): Int {

        return mLocal!!.size
    }

    fun getData(): List<RecommAnchorBean>? {

        return mLocal
    }
}
