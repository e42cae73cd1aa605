package com.ts.bj.libcommon.bean.charge

import com.ts.bj.libcommon.bean.BaseData

/**
 * 充值列表 bean
 */

data class ChargeListBean(var list: List<ChargeItemBean>,
                          var diamond: String,
                          var contact: String) : BaseData()
