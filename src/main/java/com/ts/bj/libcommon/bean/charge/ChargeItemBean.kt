package com.ts.bj.libcommon.bean.charge

import java.io.Serializable

/**
 * 充值页面的Bean
 */

data class ChargeItemBean(
        var amount: Double = -1.0,
        /**
         * 货币标识，如$,￥
         */
        var currency_sign: String,
        var award_id: Int,
        var diamond: Int,
        var dollar: Double,
        var id: Int,
        var product_id: String,
        var remark: String,
        var state: Int,
        var first_label: String = "",
        var first_reward: String = "0"
) : Serializable
