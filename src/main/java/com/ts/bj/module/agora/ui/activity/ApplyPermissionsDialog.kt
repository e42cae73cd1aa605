/*
 * Shows a permission-denial dialog for MatchWaitingActivity that a tap outside cannot dismiss. Its
 * cancel button ends the call the way the role requires and closes the activity. The other button
 * opens system settings and leaves the call waiting.
 */
package com.ts.bj.module.agora.ui.activity

import androidx.appcompat.widget.AppCompatTextView
import com.ts.bj.libcommon.dialog.CustomDialog
import com.ts.bj.libcommon.utils.JumpPermissionManagement
import com.ts.bj.module.agora.R

class ApplyPermissionsDialog(private val activity: MatchWaitingActivity) : CustomDialog(activity) {


    override fun canceledOnTouchOutSide(): Boolean = false

    override fun layoutId(): Int = R.layout.dialog_tip

    override fun convert(holder: CustomDialog.Holder): Boolean {



        val content = holder.getView<AppCompatTextView>(R.id.tv_content)
        content.setText(activity.getString(R.string.apply_titile_permissions))
        val cancel = holder.getView<AppCompatTextView>(R.id.tv_cancel)
        cancel.setOnClickListener{//关闭弹窗
            dismiss()
            // The caller cancels with refuseVideo; any other type rejects with refuseCallVideo.
            if(activity.type == "from"){
                activity.refuseVideo()
            }else{
                activity.refuseCallVideo()
            }
            activity.finish()
        }
        val next = holder.getView<AppCompatTextView>(R.id.tv_next)
        next.setOnClickListener {//跳转设置开启权限
            JumpPermissionManagement.GoToSetting(activity)
            // The activity and its timeout keep running while the user is in settings.
            dismiss()
        }
        return true
    }






}
