/*
 * Pairs a task type code with its display name; Serializable for transfer.
 */
package com.ts.bj.libcommon.bean.task

import java.io.Serializable

data class TaskTypeItem(
    val type_name: String,
    val type: String
) : Serializable
