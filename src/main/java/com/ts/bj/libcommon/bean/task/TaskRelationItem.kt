/*
 * Holds one task entry's display values, limits and state as strings, plus a step number
 * defaulting to 0. Only unit can be reassigned after construction, and Serializable lets the whole
 * entry be passed between components.
 */
package com.ts.bj.libcommon.bean.task

import java.io.Serializable

/**
 * 传递到任务的单独的信息
 */
data class TaskRelationItem(
    val content: String,
    val max: String,
    val min: String,
    var unit: String,
    val currency_content: String,
    val account_type: String,
    val state: String,
    val button_text: String,
    val step:Int = 0
) : Serializable {
    /**
     * Prints every constructor property in declaration order, the same format a data class
     * generates.
     */
    override fun toString(): String {
        return "TaskRelationItem(content=$content, max=$max, min=$min, unit=$unit, currency_content=$currency_content, account_type=$account_type, state=$state, button_text=$button_text, step=$step)"
    }

}
