/*
 * Carries a user centre response: message text, button text and an ok flag.
 */
package com.ts.bj.libcommon.bean.task

import com.ts.bj.libcommon.bean.BaseData

/**
 * 存储-用户个人中心返回信息
 */
data class TaskUserCenterBean(
    var text: String,
    var button_text: String,
    var ok: Boolean
) : BaseData() {
    /**
     * Output covers only these three fields, not inherited BaseData ones.
     */
    override fun toString(): String {
        return "TaskUserCenterBean(text=$text, button_text=$button_text, ok=$ok)"
    }
}
