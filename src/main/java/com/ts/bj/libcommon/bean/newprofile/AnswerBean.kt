package com.ts.bj.libcommon.bean.newprofile

import com.ts.bj.libcommon.bean.BaseData

//答题   结果
data class AnswerBean(
    var list: List<AnswerItemBean>,
    var total: String, //总共数
     var correct_num: String, //正确数
     var success: Boolean,  // 是否成功
     var is_first: Boolean,
     var new_profile_text: String
) : BaseData()
