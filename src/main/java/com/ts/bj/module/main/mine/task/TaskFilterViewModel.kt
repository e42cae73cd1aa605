/*
 * Loads the task list for a filter type, flattens its groups into one list of display rows tagged
 * by itemType, and claims task rewards. getTaskListData fetches TaskAllData. requestSuccess
 * forwards any notice on the shared bus, then hands the groups to observerListData.
 * observerListData expands each task by method, splitting multi-step tasks into one row per step,
 * and posts the rows to taskListLiveData. Both receiveTaskAward overloads send the claim and, on
 * success, post back the list position the caller passed, so the screen knows which row to update.
 */
package com.ts.bj.module.main.mine.task

import androidx.lifecycle.MutableLiveData
import com.ts.bj.lib.net.NetHelper
import com.ts.bj.libcommon.base.BaseVM
import com.ts.bj.libcommon.bean.task.TaskAllData
import com.ts.bj.libcommon.bean.task.TaskGroup
import com.ts.bj.libcommon.bean.task.TaskItem
import com.ts.bj.libcommon.livedatas.LiveDataBus
import com.ts.bj.libcommon.net.ApiManager
import com.ts.bj.libcommon.net.ApiService

class TaskFilterViewModel : BaseVM() {
    //领取任务奖励
    val receivedAwardData = MutableLiveData<Int>()

    /**
     * 领取任务奖励
     */
    fun receiveTaskAward(taskId: String, position: Int) {
        // The position is never sent to the server. It only travels in the closure so the success
        // callback can report which row was claimed.
        NetHelper.getApiService(ApiService::class.java)
            .taskReceive(taskId).transformLoading()
            .subscribeSuccess {
                receivedAwardData.postValue(position)
            }
    }

    /**
     * 领取任务奖励
     */
    fun receiveTaskAward(taskId: String, position: Int, step: String) {
        // Same as the two-argument overload but also passes step to taskReceive. Both overloads
        // report through the same receivedAwardData, so an observer cannot tell which one fired.
        NetHelper.getApiService(ApiService::class.java)
            .taskReceive(taskId, step).transformLoading()
            .subscribeSuccess {
                receivedAwardData.postValue(position)
            }
    }

    /**
     * Shared result handler for both loading modes of getTaskListData. A null or empty notice is
     * skipped, so the bus only receives actual text. A null list becomes empty, so
     * taskListLiveData still receives a list and the screen can clear.
     */
    private val requestSuccess: (TaskAllData) -> Unit = {
        if (it.notice.isNullOrEmpty().not()) {
            // Posting on the "liveDataBusTaskNotice" channel lets any observer of that key show
            // the notice, apart from this ViewModel's own observers.
            val bus = LiveDataBus.get().with("liveDataBusTaskNotice")
            bus.postValue(it.notice)
        }
        observerListData(it.list ?: emptyList())
    }

    /**
     * Holds the flattened rows from observerListData, replaced as a whole on each fetch.
     */
    val taskListLiveData = MutableLiveData<List<TaskItem>>()
    /**
     * showLoading chooses transformLoading, the same wrapper the reward claims use, over plain
     * transform. Both paths end in requestSuccess, so the result handling is identical.
     */
    fun getTaskListData(filterType: String, showLoading: Boolean = false) {
        val api = ApiManager.api.taskAll(filterType)
        if (showLoading) {
            api.transformLoading().subscribeSuccess(requestSuccess)
        } else {
            api.transform().subscribeSuccess(requestSuccess)
        }
    }

    /**
     * Builds one flat list across all groups in order, and groups with null or empty content add
     * nothing. Methods 1 to 4 keep their number as itemType. Methods 5 and 6 expand into per-step
     * rows typed 5, method 7 is typed 5, and anything else is typed 6. For example, groups
     * [A(method 1), B(method 6 with two steps)] give three rows: A typed 1, then two step rows
     * typed 5.
     */
    private fun observerListData(list: List<TaskGroup>) {
        val itemList = mutableListOf<TaskItem>()
        list.forEach {
            if (it.content.isNullOrEmpty().not()) {
                val itemSize = itemList.size
                it.content.forEach { item ->
                    when (item.method) {
                        "1" -> {
                            item.itemType = 1
                            itemList.add(item)
                        }

                        "2" -> {
                            item.itemType = 2
                            itemList.add(item)
                        }

                        "3" -> {
                            item.itemType = 3
                            itemList.add(item)
                        }

                        "4" ->{
                            item.itemType = 4
                            // A method 4 task whose msg_reply_req is null or empty is typed but
                            // never added, so it does not appear in the list.
                            if (item.msg_reply_req.isNullOrEmpty().not()) {
                                val msgReplyReq = mutableListOf<TaskItem>()
                                // stop at the first step that is still in progress
                                run loop@{
                                    // Walks the steps in order. States [5, 5, 2] add the task
                                    // itself with currentStep 2 and drop the two copies. States
                                    // [5, 5] add two copies and not the task. States [5, 6] add
                                    // nothing, because one copy does not match two steps.
                                    item.msg_reply_req.forEachIndexed { itemIndex, s ->
                                        if (s.step_state  in arrayOf("1","2","3","4")) {
                                            item.currentStep = itemIndex
                                            itemList.add(item)
                                            // return@loop leaves only the run block, not the group
                                            // loop, so the size check below still runs.
                                            return@loop
                                        }
                                        if (s.step_state == "5") {
                                            // Each step in state 5 becomes its own row that mixes
                                            // the parent task's fields with the step's button_text
                                            // and content.
                                            val taskItem = TaskItem(
                                                emptyList(),
                                                emptyList(),
                                                emptyList(),
                                                0,
                                                item.id,
                                                item.account_type,
                                                s.button_text,
                                                s.content,
                                                item.countdown_timestamp,
                                                item.currency_content,
                                                item.jump,
                                                item.jump_type,
                                                item.max,
                                                item.method,
                                                item.min,
                                                item.name,
                                                item.state,
                                                item.unit,
                                                item.new_comer_type,
                                                item.itemType
                                            )
                                            // Set to 0 because this copy's msg_reply_req holds
                                            // only this one step.
                                            taskItem.currentStep = 0
                                            // The step's step_limit overrides min on the copy.
                                            taskItem.min = s.step_limit
                                            taskItem.msg_reply_req = listOf(s)
                                            msgReplyReq.add(taskItem)
                                        }
                                    }
                                }
                                // Copies are used only when every step is in state 5. Any step in
                                // another state leaves the count short and blocks them.
                                if (msgReplyReq.size == item.msg_reply_req.size) {
                                    itemList.addAll(msgReplyReq)
                                }
                            }
                        }

                        "5" -> {
                            // Each long_relation_req entry becomes its own row typed 5, and the
                            // parent task is never added. A null or empty list drops the task.
                            if (item.long_relation_req.isNullOrEmpty().not()) {
                                item.long_relation_req.forEach {
                                    val taskItem = TaskItem(
                                        emptyList(),
                                        emptyList(),
                                        emptyList(),
                                        it.step,
                                        item.id,
                                        it.account_type,
                                        it.button_text,
                                        it.content,
                                        item.countdown_timestamp,
                                        it.currency_content,
                                        item.jump,
                                        item.jump_type,
                                        it.max,
                                        item.method,
                                        it.min,
                                        item.name,
                                        it.state,
                                        it.unit,
                                        item.new_comer_type,
                                        5
                                    )
                                    itemList.add(taskItem)
                                }
                            }
                        }

                        "6" -> {
                            // Same expansion for common_step_req, also typed 5, so methods 5 and 6
                            // share one row type.
                            if (item.common_step_req.isNullOrEmpty().not()) {
                                item.common_step_req.forEach {
                                    val taskItem = TaskItem(
                                        emptyList(),
                                        emptyList(),
                                        emptyList(),
                                        it.step,
                                        item.id,
                                        item.account_type,
                                        it.button_text,
                                        it.content,
                                        item.countdown_timestamp,
                                        it.step_currency,
                                        item.jump,
                                        item.jump_type,
                                        it.step_limit,
                                        item.method,
                                        it.step_min,
                                        it.name,
                                        it.step_state,
                                        item.unit,
                                        item.new_comer_type,
                                        5
                                    )
                                    itemList.add(taskItem)
                                }
                            }
                        }

                        "7" -> {
                            // Method 7 keeps its task as one row but reuses type 5.
                            item.itemType = 5
                            itemList.add(item)
                        }
                        else -> {
                            // An unmatched or null method falls back to type 6 rather than being
                            // dropped.
                            item.itemType = 6
                            itemList.add(item)
                        }
                    }
                }
                if (itemList.isNotEmpty()) {
                    itemList.size
                }

            }
        }
        // postValue can be called from the network callback's thread. If a newer value is posted
        // before dispatch, it replaces the pending one.
        taskListLiveData.postValue(itemList)

    }


}
