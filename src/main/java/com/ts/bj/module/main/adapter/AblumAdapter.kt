/*
 * Shows a user's album as a grid of thumbnails, plus an add tile while there is room. The photo
 * limit is 12 when appIsLisaAnchor is true and the account gender is "2", and 6 otherwise.
 * getItemCount adds the extra slot only when the list is below the limit.
 * onBindViewHolder shows the add tile at index list.size. Both tiles report their adapter position
 * to the same RecycleItemCallback, so the caller treats position == list size as "add".
 */
package com.ts.bj.module.main.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.ts.bj.libcommon.bean.user.RecordBean
import com.ts.bj.libcommon.callback.RecycleItemCallback
import com.ts.bj.libcommon.manager.AccountManager
import com.ts.bj.libcommon.picture.GlideEngine
import com.ts.bj.libcommon.utils.AppUtils
import com.ts.bj.libcommon.utils.StringUtils
import com.ts.bj.libcommon.utils.TSLog
import com.ts.bj.libcommon.utils.UIUtil
import com.ts.bj.libcommon.widget.CustomImageView
import com.ts.bj.module.main.R

/**
 * Describe:个人相册
 */
class AblumAdapter : RecyclerView.Adapter<AblumAdapter.AblumViewHolder > {

    private var inflater: LayoutInflater? = null
    private var mContext: Context? = null
    private var mLocal: List<RecordBean>? = null
    private var onItemCallback: RecycleItemCallback? = null
    /**
     * The maximum number of photos, chosen in the constructor. It is 6 unless the constructor
     * switches it to 12.
     */
    private var size=6

    constructor(context: Context, local: List<RecordBean>, itemCallback: RecycleItemCallback) {
        size = if (AppUtils.appIsLisaAnchor()&&AccountManager.instances.gender.equals("2")){
            12
        }else {
            6
        }
        mContext = context
        mLocal = local
        inflater = LayoutInflater.from(context)
        onItemCallback = itemCallback
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AblumViewHolder {

        return  AblumViewHolder (
            inflater!!.inflate(
                R.layout.adapter_ablum,
                parent, false
            ))
    }

    override fun onBindViewHolder(holder: AblumViewHolder , position: Int) {
        // Below the limit, the row at index mLocal.size is the add tile. Example: with a limit of
        // 6 and 4 photos there are 5 rows, and row 4 shows iv_add.
        if (mLocal!!.size < size){
            if (position == mLocal!!.size) {
                holder.ablumAdd.visibility=View.VISIBLE
                holder.ablumItem.visibility=View.GONE
            }else{
                holder.ablumAdd.visibility=View.GONE
                holder.ablumItem.visibility=View.VISIBLE
                // Builds the thumbnail URL from the 114x152 dp size converted to pixels. The
                // "WxH/" and "/thumb_W_H/" segments are handed to getSpliteUrl.
                val url = StringUtils.getSpliteUrl(mLocal!![position].image,
                    UIUtil.dip2px(114).toString() + "x" + UIUtil.dip2px(152) + "/",
                    "/thumb_" + UIUtil.dip2px(114) + "_" + UIUtil.dip2px(152) + "/"
                )
                TSLog.e("AblumAdapter","url==="+url)
                GlideEngine.createGlideEngine().loadImageplace(mContext!!, url, holder.ablumItem)
            }
        }else {
            holder.ablumAdd.visibility=View.GONE
            holder.ablumItem.visibility=View.VISIBLE
            val url = StringUtils.getSpliteUrl(mLocal!![position].image,
                UIUtil.dip2px(114).toString() + "x" + UIUtil.dip2px(148) + "/",
                "/thumb_" + UIUtil.dip2px(114) + "_" + UIUtil.dip2px(148) + "/"
            )
            GlideEngine.createGlideEngine().loadImageplace(mContext!!, url, holder.ablumItem)
        }
        //添加点击事件
        holder.ablumItem.setOnClickListener(View.OnClickListener {
            if (onItemCallback != null) {
                onItemCallback!!.onItemClick(position)
            }
        })

        //添加点击事件
        holder.ablumAdd.setOnClickListener(View.OnClickListener {
            if (onItemCallback != null) {
                onItemCallback!!.onItemClick(position)
            }
        })


    }

    class AblumViewHolder  (itemView: View) : RecyclerView.ViewHolder(itemView) {
         val ablumItem: CustomImageView
         val ablumAdd: AppCompatImageView
        init {
            ablumItem= itemView.findViewById(R.id.iv_ablum)
            ablumAdd= itemView.findViewById(R.id.iv_add)
        }
    }


    /**
     * Replaces the list reference without copying it and redraws every row.
     */
    fun setData(list: List<RecordBean>) {
        mLocal =list
        notifyDataSetChanged()
    }


    override fun getItemCount(): Int { // 未达上限时多一项用于添加按钮
        // A null list is replaced by an empty one. An empty album then shows one row, which is the
        // add tile.
        if(mLocal==null){
            mLocal=ArrayList()
        }
        // The add slot appears while below the limit. Example: with a limit of 12 and 8 photos,
        // the count is 9 and row 8 is the add tile.
        if (mLocal!!.size<size){
            return mLocal!!.size + 1
        }
        return mLocal!!.size
    }

    /**
     * Leaves the context, inflater, list and callback unset. Only the null list is handled, by
     * getItemCount.
     */
    constructor()

}
