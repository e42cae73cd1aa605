/*
 * Wraps the list of task types in the shared BaseData response.
 */
package com.ts.bj.libcommon.bean.task

import com.ts.bj.libcommon.bean.BaseData

class TaskTypeData(
    var list: List<TaskTypeItem>
) : BaseData()
