/*
 * Data holder for a check result: a result code, the charge method, a level, and call-duration and
 * private-message limits, each with display text.
 */
package com.ts.bj.libcommon.bean.charge

import com.ts.bj.libcommon.bean.BaseData

/**
 * Every field is a required var with no default, unlike ChargeItemBean.
 */
data class CheckBean(var result: Int,
                     /**充值方式*/
                     var method: String,
                     var level: Int,
                    /**通话时长*/
                     var video_limit: Int,
                    /**通话时长文本*/
                     var video_limit_text: String,
                    /** 私信上限*/
                     var im_limit: Int,
                     var imLimitText: String): BaseData()
