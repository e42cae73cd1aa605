/*
 * Pairs a group's type name with its TaskItem list, Serializable as a whole.
 */
package com.ts.bj.libcommon.bean.task

import java.io.Serializable

data class TaskGroup(
    val type_name: String, val content: List<TaskItem>
): Serializable
