/*
 * Holds one row of a sectioned region list; the overridden isHeader flag tells the section adapter
 * whether the row is a header.
 */
package com.ts.bj.libcommon.bean

import com.chad.library.adapter.base.entity.SectionEntity
import java.io.Serializable

data class WithdrawRegionItemData(
    override val isHeader: Boolean,
    val icon: String,
    val initial: String,
    val name: String,
    val sn: String
) : SectionEntity, Serializable
