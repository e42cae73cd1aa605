/*
 * Pairs an image URI with its mutable RecordBean, carried as BaseData.
 */
package com.ts.bj.libcommon.bean.user

import com.ts.bj.libcommon.bean.BaseData

data class UserImage(
    var uri: String,
    var record: RecordBean
) : BaseData()
