/*
 * Holds one salary record row with every amount kept as a string; it is Serializable and a
 * MultiItemEntity whose itemType defaults to 0 unless another is passed.
 */
package com.ts.bj.libcommon.bean

import com.chad.library.adapter.base.entity.MultiItemEntity
import java.io.Serializable

data class SalaryRecordItemData (
    val date: String,
    val diamonds: String,
    val diamonds_dollar: String,
    val golds: String,
    val golds_dollar: String,
    val invite_award_dollar: String,
    val id: String,
    val state: String,
    val uid: String,
    val wallet: String,
    override val itemType: Int = 0
) : Serializable, MultiItemEntity
