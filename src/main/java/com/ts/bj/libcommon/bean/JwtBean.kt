/*
 * Carries a user id, an access token and two Long timing values as BaseData.
 */
package com.ts.bj.libcommon.bean

data class JwtBean(
    val uid: String,
    val refresh_after: Long,
    val access_expire: Long,
    val access_token: String
)  : BaseData()
