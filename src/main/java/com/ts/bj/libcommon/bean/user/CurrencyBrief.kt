package com.ts.bj.libcommon.bean.user

import java.io.Serializable

/***
 * @description: 币 数据模型
 */

data class CurrencyBrief(val diamond: String) : Serializable {



}
