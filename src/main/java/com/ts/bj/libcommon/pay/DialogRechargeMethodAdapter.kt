/*
 * Binds each payment method row of the recharge dialog: its name, its thumbnail icon, and either a
 * normal select button or, when PayerMax history and restriction both apply, a tip with a skip
 * button. Tip texts come from string resources. Their "[diamond]" and "[diamond2]" markers are
 * covered by a diamond icon through ImageSpan. Taps on the two buttons reach the adapter's child
 * click listener.
 */
package com.ts.bj.libcommon.pay

import android.text.Spannable
import android.text.SpannableString
import android.text.style.ImageSpan
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ts.bj.libcommon.R
import com.ts.bj.libcommon.bean.RechargeMethodBean
import com.ts.bj.libcommon.bean.RechargeMethodItem
import com.ts.bj.libcommon.bean.charge.ChargeItemBean
import com.ts.bj.libcommon.picture.GlideEngine
import com.ts.bj.libcommon.utils.StringUtils

/**
 * 支付方式选择
 */
class DialogRechargeMethodAdapter(data: MutableList<RechargeMethodItem>, private val payermaxHistory: Boolean?, private val payermaxRestrict: Boolean, private val payermaxRestrictChargeItem: ChargeItemBean?, private var rechargeMethodBean: RechargeMethodBean?) :
    BaseQuickAdapter<RechargeMethodItem, BaseViewHolder>(R.layout.item_recharge_method_item_payermax, data) {

    /**
     * Registers item_btn and item_skip_btn so that their taps go to the child click listener
     * rather than to the row click.
     */
    init {
        addChildClickViewIds(R.id.item_btn,R.id.item_skip_btn)
    }

    /**
     * Rows are recycled, so every branch sets the visibility of item_btn, item_tip and
     * item_skip_btn explicitly to clear any state left by the previous item.
     */
    override fun convert(holder: BaseViewHolder, item: RechargeMethodItem) {
        holder.setText(R.id.name, item.name)
        GlideEngine.createGlideEngine().loadImage(context, GlideEngine.ossThumb(item.icon), holder.getView<ImageView>(R.id.icon))

        // payermaxHistory is nullable and null counts as no history, so only an explicit true
        // together with the restriction hides the normal button.
        if (payermaxHistory == true && payermaxRestrict) {//命中
            holder.setGone(R.id.item_btn, true)
            if(payermaxRestrictChargeItem != null) {
                holder.setGone(R.id.item_tip, false)
                holder.setGone(R.id.item_skip_btn, false)

                // The restricted charge item's dollar value is divided by 100 before it is shown
                // as the price in the tip.
                val absolutePrice = (payermaxRestrictChargeItem.dollar / 100).toString()
                val string = context.getString(R.string.recharge_payermax_restrict_tip, absolutePrice, payermaxRestrictChargeItem.diamond)
                val text = SpannableString(string)
                // Each marker gets a span of its exact length. "[diamond]" is 9 characters, so a
                // marker at index 12 spans 12 to 21, while "[diamond2]" below is 10 characters.
                // Searching for "[diamond]" does not match "[diamond2]" because their ninth
                // characters differ.
                val diamondIndex = string.indexOf("[diamond]")
                val imageSpan = ImageSpan(context, R.mipmap.icon_recharge_method_diamond)
                text.setSpan(imageSpan, diamondIndex, diamondIndex + 9, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
                holder.setText(R.id.item_tip, text)

                // isSpace treats blank titles like empty ones. setVisible(false) leaves
                // tv_top_tips invisible but still taking its space, unlike setGone.
                if (StringUtils.isSpace(item.title)) {
                    holder.setVisible(R.id.tv_top_tips, false)
                }else{
                    holder.setVisible(R.id.tv_top_tips, true)
                    // The method's text value scales the restricted item's diamonds, and the
                    // result is cut to a whole number, e.g. 1.5 × 100 diamonds gives "150".
                    val absolutePrice2 = ((item.text * payermaxRestrictChargeItem.diamond)).toInt().toString()
                    // This second tip replaces the one set just above. It adds the dialog-wide
                    // diamond count from rechargeMethodBean and the scaled amount.
                    val string = context.getString(R.string.recharge_payermax_restrict_tip2, absolutePrice, rechargeMethodBean?.diamond, absolutePrice2)
                    val text = SpannableString(string)
                    val diamondIndex = string.indexOf("[diamond]")
                    val diamond2Index = string.indexOf("[diamond2]")
                    val imageSpan = ImageSpan(context, R.mipmap.icon_recharge_method_diamond)
                    text.setSpan(imageSpan, diamondIndex, diamondIndex + 9, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
                    text.setSpan(ImageSpan(context, R.mipmap.icon_recharge_method_diamond), diamond2Index, diamond2Index + 10, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
                    holder.setText(R.id.item_tip, text)


                    // The title may carry its own "[diamond]" marker, which is turned into the
                    // same icon.
                    val text2 = SpannableString(item.title)
                    val diamondIndex2 = text2.indexOf("[diamond]")
                    if (diamondIndex2 >= 0) text2.setSpan(ImageSpan(context, R.mipmap.icon_recharge_method_diamond), diamondIndex2, diamondIndex2 + 9, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
                    holder.setText(R.id.tv_top_tips, text2)
                }

            }else{//payermaxRestrictChargeItem==null
                // Without a restricted charge item, the row shows neither the normal button nor
                // the tip and skip button.
                holder.setGone(R.id.item_tip, true)
                holder.setGone(R.id.item_skip_btn, true)
            }
        }else{//未命中
            // In the normal case, only the select button and, if a title is set, the top tip are
            // shown.
            holder.setGone(R.id.item_btn, false)
            holder.setGone(R.id.item_tip, true)
            holder.setGone(R.id.item_skip_btn, true)
            if (StringUtils.isSpace(item.title)) {
                holder.setVisible(R.id.tv_top_tips, false)
            }else{
                holder.setVisible(R.id.tv_top_tips, true)
                val text2 = SpannableString(item.title)
                val diamondIndex2 = text2.indexOf("[diamond]")
                if (diamondIndex2 >= 0) text2.setSpan(ImageSpan(context, R.mipmap.icon_recharge_method_diamond), diamondIndex2, diamondIndex2 + 9, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
                holder.setText(R.id.tv_top_tips, text2)
            }
        }
    }
}
