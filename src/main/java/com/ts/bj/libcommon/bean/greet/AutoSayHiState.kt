/*
 * Carries one flag, ok, which stays false unless the payload sets it.
 */
package com.ts.bj.libcommon.bean.greet

import com.ts.bj.libcommon.bean.BaseData

data class AutoSayHiState(
    val ok: Boolean = false,
) : BaseData()
