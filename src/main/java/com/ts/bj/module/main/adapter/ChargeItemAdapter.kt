/*
 * Shows a list of recharge packages in a RecyclerView, one item_activity_charge row per
 * ChargeItemBean. The secondary constructor supplies the list, the inflater and the click
 * callback. setData can later swap the list and redraw every row. For each row, onBindViewHolder
 * decides whether the discount remark and top label show, which price and currency sign to print,
 * and whether a first-time reward is added to the diamond count, then passes taps to the callback
 * as a position index.
 */
package com.ts.bj.module.main.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.ts.bj.libcommon.bean.charge.ChargeItemBean
import com.ts.bj.libcommon.callback.RecycleItemCallback
import com.ts.bj.libcommon.utils.StringUtils
import com.ts.bj.libcommon.utils.UIUtil
import com.ts.bj.module.main.R

class ChargeItemAdapter() : RecyclerView.Adapter<ChargeItemAdapter.ChargeItemViewHolder>() {
    /**
     * Read with !! in getItemCount and onBindViewHolder, so it must be set before the RecyclerView
     * asks for rows.
     */
    private var mLocal: List<ChargeItemBean>? = null // 数据集
    private var inflater: LayoutInflater? = null
    private var mContext: Context? = null
    private  var onItemCallback:RecycleItemCallback?=null

    // 设置传入的数据集
    fun setData(list: List<ChargeItemBean>) {
        // The list reference is kept as given, so later changes to that list appear only after
        // another notify call.
        mLocal = list
        notifyDataSetChanged() // 通知数据更新
    }
    fun getData():List<ChargeItemBean>?{
        return mLocal
    }
    constructor(context: Context, local:  List<ChargeItemBean>,itemCallback: RecycleItemCallback) : this() {
        mContext = context
        mLocal = local
        inflater = LayoutInflater.from(context)
        onItemCallback = itemCallback
    }

    //获取单行Item的view并封装为ViewHolder
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChargeItemViewHolder {

        // Passing parent with attachToRoot false lets the row take the parent's layout params
        // while the RecyclerView itself attaches it.
        val view = inflater!!.inflate(R.layout.item_activity_charge, parent, false)
        return ChargeItemViewHolder(view)
    }

    //定义各组件的赋值逻辑
    override fun onBindViewHolder(holder: ChargeItemViewHolder, position: Int) {
        val bean=mLocal!![position]

        // A remark moves the count down with 12dp of top padding only; without one, 10dp above and
        // below keeps the count centred once the discount line is gone.
        if(!StringUtils.isSpace(bean.remark)){
            holder.tvChargeNum.setPadding(0, UIUtil.dip2px(12), 0, 0)
            holder.tvDiscount.visibility =View.VISIBLE
            holder.tvDiscount.text =bean.remark
        }else{
            holder.tvChargeNum.setPadding(0, UIUtil.dip2px(10), 0, UIUtil.dip2px(10))
            holder.tvDiscount.visibility =View.GONE
        }

        // An amount below 1, for example 0, falls to the dollar price with a fixed USD label;
        // otherwise amount is divided by 100 and shown with the bean's own sign.
        if (bean.amount < 1) {  //为小数时，显示美元
            holder.dollerNum.text =UIUtil.format(bean.dollar/100)
            holder.currencySign.text ="USD"
        } else {// 显示法币
            holder.dollerNum.text =UIUtil.format(bean.amount/100)
            holder.currencySign.text =bean.currency_sign
        }
        if(!StringUtils.isSpace(bean.first_label)){
            holder.topTip.visibility = View.VISIBLE
            holder.topTip.text =  bean.first_label
        }else{
            holder.topTip.visibility = View.GONE
        }

        // Compared as text, so only the exact string "0" hides the reward: diamond 100 with
        // first_reward "20" reads "100+20".
        if(bean.first_reward!="0"){
            holder.tvChargeNum.text =  bean.diamond.toString()+"+${bean.first_reward}"
        }else{
            holder.tvChargeNum.text =  bean.diamond.toString()
        }



        holder.itemView.setOnClickListener {
            // Reports the position this row held when it was bound, not the bean itself.
            onItemCallback?.onItemClick(position)
        }
    }

    //总Item数
    override fun getItemCount(): Int {
        return mLocal!!.size
    }


    //自定义ViewHodler
    class ChargeItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
     val tvChargeNum : AppCompatTextView = itemView.findViewById(R.id.tv_charge_num)
     val tvDiscount : AppCompatTextView = itemView.findViewById(R.id.tv_discount)
     val dollerNum : AppCompatTextView = itemView.findViewById(R.id.charge_doller_num)
     val currencySign : AppCompatTextView = itemView.findViewById(R.id.currency_sign)
     val  topTip : AppCompatTextView = itemView.findViewById(R.id.tv_top_tip)
     val  linUsd  : LinearLayout = itemView.findViewById(R.id.lin_usd)


    }
}
