/*
 * Titled comment list; Serializable, so every item type must be Serializable too.
 */
package com.ts.bj.libcommon.bean.newprofile

import com.ts.bj.libcommon.bean.BaseData
import java.io.Serializable

data class NewProfileCommentBean
    (
    var list: MutableList<NewProfileCommentItemBean>,
    var title: String
) : BaseData(), Serializable
