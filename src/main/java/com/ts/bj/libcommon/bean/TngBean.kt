/*
 * Pairs an ok flag with a tng string; unlike the other beans here, it is not Serializable.
 */
package com.ts.bj.libcommon.bean

data class TngBean(
    val ok: Boolean,
    val tng: String
): BaseData()
