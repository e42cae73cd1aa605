/*
 * Describes one step of a task: its name, content, limit, minimum, currency, state and button
 * text, with an integer step index. Only step_currency is mutable.
 */
package com.ts.bj.libcommon.bean.task

import java.io.Serializable

data class TaskStepItem(
    val name: String,
    val content: String,
    val step_limit: String,
    var step_currency: String,
    val step_state: String,
    val button_text: String,
    val step_min: String,
    val step: Int,
) : Serializable {
    /**
     * Lists all eight constructor properties in declaration order.
     */
    override fun toString(): String {
        return "TaskStepItem(name=$name, content=$content, step_limit=$step_limit, step_currency=$step_currency, step_state=$step_state, button_text=$button_text, step_min=$step_min, step=$step)"
    }

}
