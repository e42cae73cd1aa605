/*
 * Holds a user's setting values, all as String, and can be serialized as one object.
 */
package com.ts.bj.libcommon.bean.user

import java.io.Serializable

data class SettingBean(
    val bind1: String,
    val bind2: String,
    val blur: String,
    val msg_remind: String,
    val call_remind: String,
    val online_remind: String,
    val other_remind: String
) : Serializable
