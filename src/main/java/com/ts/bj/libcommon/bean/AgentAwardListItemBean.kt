/*
 * Serializable data record where award_one and award_two default to 0, and every other field must
 * be passed to the constructor.
 */
package com.ts.bj.libcommon.bean

import java.io.Serializable

data class AgentAwardListItemBean(
    var agent_name: String  ,
    var award_one: Int = 0,
    var award_two: Int = 0,
    var flowopen_date: String,
    var is_train: String,
    var manage_nickname: String,
    var nickname: String,
    var one_income: String,
    var register_date: String,
    var two_income: String,
    var uid: String
): Serializable
