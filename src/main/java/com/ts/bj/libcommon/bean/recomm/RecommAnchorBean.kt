/*
 * Holds one user profile record as BaseData. Its res field nests a mutable list of records of this
 * same type.
 */
package com.ts.bj.libcommon.bean.recomm

import com.ts.bj.libcommon.bean.BaseData

/**
 * select starts false and online starts true unless the caller passes other values.
 */
data class RecommAnchorBean(
    var res:MutableList<RecommAnchorBean>,
    var uid: String,
    var nickname: String,
    var age: String,
    var gender: String,
    var avatar: String,
    var signature: String,
    var certification: String,
    var video: String,
    var select:Boolean =false,
    var online:Boolean =true
) : BaseData()
