/*
 * Describes one row of a bank picker list, which is either a section header or a bank entry.
 */
package com.ts.bj.libcommon.bean

import com.chad.library.adapter.base.entity.SectionEntity

import java.io.Serializable

/**
 * Overriding SectionEntity's isHeader lets a section adapter choose the header or item layout per
 * row.
 */
data class WithdrawBankItemData(
        override val isHeader: Boolean,
        val initial: String,
        val bank_code: String,
        val bank_name: String,
        val id: String
) : Serializable, SectionEntity
