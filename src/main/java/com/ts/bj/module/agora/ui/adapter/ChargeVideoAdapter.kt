/*
 * Shows recharge packages in a RecyclerView, with one item_charge row per ChargeItemBean. The list
 * comes from the full constructor or from setData. Each bind fills in the price, the optional top
 * label and the diamond count. It then reports taps to the RecycleItemCallback by position. Rows
 * can be created only after the full constructor has run, because it is the only place the
 * inflater is set.
 */
package com.ts.bj.module.agora.ui.adapter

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
import com.ts.bj.module.agora.R

class ChargeVideoAdapter : RecyclerView.Adapter<ChargeVideoAdapter.ChargeVideoViewHolder> {

    constructor()

    constructor(context: Context, local: List<ChargeItemBean>, itemCallback: RecycleItemCallback) {
        mContext = context
        mLocal = local
        inflater = LayoutInflater.from(context)
        onItemCallback = itemCallback
    }

    private var inflater: LayoutInflater? = null
    private var mContext: Context? = null
    private var onItemCallback: RecycleItemCallback? = null
    /**
     * Null until the full constructor or setData runs. getItemCount and onBindViewHolder
     * dereference it with !!, so it must be set before the adapter is attached.
     */
    private var mLocal: List<ChargeItemBean>? = null


    /**
     * Replaces the list and redraws every row, with no per-item change animation.
     */
    fun setData(list: List<ChargeItemBean>) {
        mLocal = list
        notifyDataSetChanged()
    }

    fun getData(): List<ChargeItemBean>? {
        return mLocal
    }

    class ChargeVideoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val tvChargeNum: AppCompatTextView = itemView.findViewById(R.id.tv_charge_num)
        val tvDiscount: AppCompatTextView = itemView.findViewById(R.id.tv_discount)
        val dollerNum: AppCompatTextView = itemView.findViewById(R.id.charge_doller_num)
        val currencySign: AppCompatTextView = itemView.findViewById(R.id.currency_sign)
        val topTip: AppCompatTextView = itemView.findViewById(R.id.tv_top_tip)
        val linUsd:LinearLayout = itemView.findViewById(R.id.lin_usd)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChargeVideoViewHolder {
        val view: View = inflater!!.inflate(R.layout.item_charge, parent, false)
        return ChargeVideoViewHolder(view)
    }


    override fun onBindViewHolder(holder: ChargeVideoViewHolder, position: Int) {
        val item = mLocal!![position]
        holder.tvDiscount.text = item.remark
        // Without a local amount the price is shown in USD
        if (item.amount < 1) {
            // Whichever amount is shown is divided by 100 before UIUtil.format. The sign next to
            // it is either the fixed text USD or the item's own currency_sign.
            holder.dollerNum.text = UIUtil.format(item.dollar / 100)
            holder.currencySign.text = "USD"
        } else {
            holder.dollerNum.text = UIUtil.format(item.amount / 100)
            holder.currencySign.text = item.currency_sign
        }

        // A label that StringUtils.isSpace treats as blank hides the tip with GONE, so it takes no
        // space in the row.
        if (!StringUtils.isSpace(item.first_label)) {
            holder.topTip.visibility = View.VISIBLE
            holder.topTip.text = item.first_label
        } else {
            holder.topTip.visibility = View.GONE
        }

        // A first_reward of "0" shows only the diamond count. Otherwise the two are joined with a
        // plus sign: diamond 100 and first_reward "20" read "100+20".
        if (item.first_reward.equals("0")) {
            holder.tvChargeNum.text = item.diamond.toString()
        } else {
            holder.tvChargeNum.text = "${item.diamond}+${item.first_reward}"
        }
        // The listener captures the position from this bind and passes it to the callback
        // unchanged.
        holder.itemView.setOnClickListener {
            onItemCallback?.onItemClick(position)
        }
    }

    override fun getItemCount(): Int {
        return mLocal!!.size
    }

}
