/*
 * Shows recommended users as cards in the item_recomm_sayhi layout, binding each SayHiStartBean's
 * avatar, name, gender and age, location and online flag. Selection is stored on the beans
 * themselves: tapping an avatar flips the bean's select flag, and getData returns that same list
 * so a caller can read which users were picked. setData swaps in a new list and redraws every row.
 */
package com.ts.bj.module.main.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.ts.bj.libcommon.bean.SayHiStartBean
import com.ts.bj.libcommon.callback.RecycleItemCallback
import com.ts.bj.libcommon.picture.GlideEngine
import com.ts.bj.libcommon.utils.TSLog
import com.ts.bj.libcommon.utils.UIUtil
import com.ts.bj.libcommon.widget.CustomImageView
import com.ts.bj.module.main.R

class RecommSayHiAdapter() : RecyclerView.Adapter<RecommSayHiAdapter.RecommSayHiViewHolder>() {

    private var list: List<SayHiStartBean> = ArrayList()
    private var mContext: Context? = null
    private var inflater: LayoutInflater? = null
    private var onItemCallback: RecycleItemCallback? = null

    /**
     * Only this constructor sets the inflater and context. The no-argument primary constructor
     * leaves them null, and both onCreateViewHolder and onBindViewHolder dereference them with !!,
     * so the adapter must be built through this one.
     */
    constructor(
        context: Context,
        sayHiBean: List<SayHiStartBean>,
        itemCallback: RecycleItemCallback
    ) : this() {
        this.mContext = context
        this.inflater = LayoutInflater.from(context)
        // The list is kept by reference, so select flags changed by taps are visible through the
        // caller's list object.
        this.list = sayHiBean
        this.onItemCallback = itemCallback
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecommSayHiViewHolder {
        return RecommSayHiViewHolder(
            inflater!!.inflate(R.layout.item_recomm_sayhi, parent, false)
        )
    }

    override fun onBindViewHolder(holder: RecommSayHiViewHolder, position: Int) {
        val bean = list[position]

        val url = GlideEngine.ossThumb(bean.avatar)
        TSLog.e("RecommSayHiViewHolder","=====url===="+url)
        TSLog.e("RecommSayHiViewHolder","=====select===="+bean.select)
        // The avatar is requested at 120 by 160 dp, converted to pixels.
        GlideEngine.createGlideEngine().loadImageHome(
            mContext!!,
            url,
            holder.avatar,
            UIUtil.dip2px(120),
            UIUtil.dip2px(160)
        )

        holder.tvName.text = bean.nickname
        UIUtil.genderLayout(bean.gender, holder.gender, holder.ageGender)
        holder.age.text = bean.age
        // City and distance are joined with no separator between them.
        holder.local.text = bean.city + bean.distance
        if (bean.online == 1) {
            holder.online.visibility = View.INVISIBLE
        } else {
            holder.online.visibility = View.VISIBLE
        }

        holder.checkbox.isChecked = bean.select
        // Tapping the avatar toggles both the checkbox and the bean's selection
        holder.avatar.setOnClickListener {
            bean.select = !bean.select
            holder.checkbox.isChecked = bean.select
        }
    }

    fun setData(sayHiBean: List<SayHiStartBean>) {
        // An empty list is ignored and the current rows stay. Any non-empty list replaces the
        // reference and triggers a full redraw.
        if (sayHiBean.isNotEmpty()) {
            list = sayHiBean
            notifyDataSetChanged()
        }
    }

    /**
     * Returns the live list, including select flags changed by avatar taps.
     */
    fun getData(): List<SayHiStartBean> {
        return list
    }

    override fun getItemCount(): Int {
        return list.size
    }

    class RecommSayHiViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val avatar: CustomImageView = itemView.findViewById(R.id.avatar_sayhi)
        val tvName: AppCompatTextView = itemView.findViewById(R.id.tv_recome_name)
        val ageGender: LinearLayout = itemView.findViewById(R.id.lin_user_age_gender)
        val gender: AppCompatImageView = itemView.findViewById(R.id.iv_gender)
        val age: AppCompatTextView = itemView.findViewById(R.id.tv_age)
        val check: AppCompatImageView = itemView.findViewById(R.id.iv_check)
        val local: AppCompatTextView = itemView.findViewById(R.id.tv_local)
        val checkbox: AppCompatCheckBox = itemView.findViewById(R.id.checkbox)
        val online: AppCompatTextView = itemView.findViewById(R.id.online)
    }
}
