/*
 * Phone and inviter fields for one commit, all nullable and reassignable, made Serializable.
 */
package com.ts.bj.libcommon.bean.authentication

import java.io.Serializable

data class AuthenPhoneCommitBean(
    var uid:String?,
    var agent_id: Int?,
    var invite_code: String?,
    var phone:String?,
    var phone_prefix: String?,
    var anchor_uid: String?
)  : Serializable
