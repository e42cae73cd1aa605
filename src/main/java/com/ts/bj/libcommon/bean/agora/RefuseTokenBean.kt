/*
 * Carries a single mutable agora_token string, extending BaseData.
 */
package com.ts.bj.libcommon.bean.agora

import com.ts.bj.libcommon.bean.BaseData

data class RefuseTokenBean(
    var agora_token: String
):BaseData()
