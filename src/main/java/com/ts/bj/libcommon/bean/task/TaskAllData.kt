/*
 * Holds a notice and task groups, both nullable with defaults; currentType starts at zero.
 */
package com.ts.bj.libcommon.bean.task

import com.ts.bj.libcommon.bean.BaseData

data class TaskAllData(
    val notice: String? = "",
    val list: List<TaskGroup>? = null,
    var currentType : Int = 0
) : BaseData()
