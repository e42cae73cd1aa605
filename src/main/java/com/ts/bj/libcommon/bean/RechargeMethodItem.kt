/*
 * Serializable value type for one entry, where every field is non-null and fixed.
 */
package com.ts.bj.libcommon.bean

import java.io.Serializable

data class RechargeMethodItem(
    val area: String,
    val icon: String,
    val id: String,
    val method: String,
    val name: String,
    val text: Double,
    val title: String
) : Serializable
