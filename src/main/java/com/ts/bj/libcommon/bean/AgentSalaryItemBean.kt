/*
 * Serializable record of four Int and three String fields with no defaults, so all must be
 * supplied.
 */
package com.ts.bj.libcommon.bean

import java.io.Serializable

data class AgentSalaryItemBean(
    var nickname: String,
    var one_award_my: Int,
    var salary_date: String,
    var three_award_my: Int,
    var total_award_my: Int,
    var two_award_my: Int,
    var uid: String
): Serializable
