/*
 * Bottom sheet that shows the chat fragment's social-account adapter in a four-column grid and
 * lets the user pick one entry. A tap stores the entry's name on the fragment as chatMediaInt and
 * tracks a "chat_media_choice" event with that name. It then calls the view model's getBlackSet
 * with the target id, type "3", the current time and the entry's method, and closes. The sheet
 * reuses the fragment's chatSocialAdapter, so that adapter must exist before the sheet is shown.
 */
package com.ts.bj.module.main.chat.fragment

import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import com.ts.bj.libcommon.bean.user.MineSocialBean
import com.ts.bj.libcommon.dialog.CustomBottomDialog
import com.ts.bj.module.main.R
import org.json.JSONObject

class AccountTypeDialog(private val fragment: ChatFragment, context: Context):
    CustomBottomDialog(context) {
    override fun layoutId(): Int {
        return R.layout.dialog_social_account
    }

    override fun convert(holder: Holder): Boolean {

        holder.getView<RecyclerView>(R.id.recy_account_item).layoutManager =
            GridLayoutManager(fragment.requireContext(), 4)
        holder.getView<RecyclerView>(R.id.recy_account_item).adapter = fragment.chatSocialAdapter

        fragment.chatSocialAdapter?.setOnItemClickListener { adapter, view, position ->
            val  dataBean =  adapter.getItem(position) as MineSocialBean
            fragment.chatMediaInt = dataBean.name
            val properties = JSONObject()
            properties.put("name", dataBean.name)
            SensorsDataAPI.sharedInstance()
                .track("chat_media_choice",properties)
            fragment.mViewModel.getBlackSet(fragment.targetId,"3", System.currentTimeMillis() ,dataBean.method)
            dismiss()
        }
        return true

    }
    override fun canceledOnTouchOutSide(): Boolean {
        return true
    }
}
