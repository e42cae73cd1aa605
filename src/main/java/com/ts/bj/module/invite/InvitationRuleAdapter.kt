/*
 * Binds each invite rule string as a numbered line in a list.
 */
package com.ts.bj.module.invite

import android.content.Context
import android.view.View
import androidx.annotation.LayoutRes
import androidx.appcompat.widget.AppCompatTextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ts.bj.libcommon.widget.FontTextView

class InvitationRuleAdapter(
    context: Context,
    @LayoutRes layoutResId: Int
) : BaseQuickAdapter<String, InvitationRuleAdapter.InvitationViewHolder>(layoutResId) {

    override fun convert(holder: InvitationViewHolder, item: String) {
        // The label comes from the item's position in the adapter data plus one, followed by a
        // period, so the first rule reads "1." and the third reads "3.".
        holder.ruleNum.text = (getItemPosition(item) + 1).toString() + "."
        holder.tvContent.text = item
    }

    class InvitationViewHolder(view: View) : BaseViewHolder(view) {
        val ruleNum: FontTextView = view.findViewById(R.id.tv_rule_num)
        val tvContent: AppCompatTextView = view.findViewById(R.id.tv_rule_content)
    }
}
