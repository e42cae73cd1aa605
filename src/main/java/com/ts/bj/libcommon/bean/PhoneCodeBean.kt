/*
 * Wraps a list of PhoneItemBean entries as a BaseData subtype.
 */
package com.ts.bj.libcommon.bean

data class PhoneCodeBean(
    val codes: List<PhoneItemBean>
) : BaseData()
