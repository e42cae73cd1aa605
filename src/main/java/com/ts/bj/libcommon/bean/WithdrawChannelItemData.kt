/*
 * Describes one Serializable withdrawal channel, with every field, including ok, stored as a
 * String.
 */
package com.ts.bj.libcommon.bean

import java.io.Serializable

data class WithdrawChannelItemData(
        val id: String,
        val ok: String,
        val payment_type: String,
        val text: String,
        val sn: String
) : Serializable
