/*
 * Describes one task as a Serializable entry in a multi-type list, where itemType from
 * MultiItemEntity selects the row layout. The var fields (msg_reply_req, currentStep,
 * countdown_timestamp, min, state, itemType) can change after construction, while the rest stay
 * fixed.
 */
package com.ts.bj.libcommon.bean.task

import com.chad.library.adapter.base.entity.MultiItemEntity
import java.io.Serializable

data class TaskItem(
    val common_step_req:List<TaskStepItem>,
    val long_relation_req:List<TaskRelationItem>,
    var msg_reply_req:List<TaskStepItem>,
    var currentStep:Int,
    val id: String,
    val account_type: String,
    val button_text: String,
    val content: String,
    var countdown_timestamp: String,
    val currency_content: String,
    val jump: String,
    val jump_type: String,
    val max: String,
    val method: String,
    var min: String,
    val name: String,
    var state: String,
    val unit: String,
    val new_comer_type: String,
    override var itemType: Int
): MultiItemEntity, Serializable {
    companion object {
        /**
         * Fills the 20 positional arguments in order: the three step and relation lists are empty
         * and currentStep is 0. Every string is empty except content, which is the fourth string
         * and receives typeName. itemType is 0.
         */
        fun taskGroup(typeName: String): TaskItem {
            return TaskItem(
                listOf(),
                listOf(),
                listOf(),
                0,
                "",
                "",
                "",
                typeName,
                "",
                "",
                "",
                "","","","","","","","",0
            )
        }
    }
}
