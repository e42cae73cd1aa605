package com.ts.bj.libcommon.bean.user

import java.io.Serializable

/**
 *@Description:相册数据
 */
data class RecordItemBean(var id:Int,var image:String,var status:Int) : Serializable {
}
