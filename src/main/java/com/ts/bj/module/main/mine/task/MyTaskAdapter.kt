/*
 * Binds task entries to rows of a multi-type list built on BaseMultiItemQuickAdapter. The
 * constructor maps each integer item type to a layout, and convert branches on holder.itemViewType
 * to fill titles, progress bars, reward text and the action button. For types 2 and 5, each task
 * id owns one TaskCountDownTimer stored in TaskCountdownManager.instances, and rebinding a row
 * only swaps that timer's listener. Ticks write the remaining time back into the item and update
 * the timer text only while the view's tag still matches, and every finish is reported through
 * countDownTimerFinishCallback. buttonStatus is the shared last step that styles the button from a
 * state code.
 */
package com.ts.bj.module.main.mine.task

import android.graphics.Color
import android.graphics.Paint
import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ts.bj.libcommon.bean.task.TaskItem
import com.ts.bj.libcommon.utils.DateUtils
import com.ts.bj.libcommon.utils.TSLog
import com.ts.bj.module.main.R
import com.ts.bj.module.main.mine.task.utils.TaskCountDownTimer
import com.ts.bj.module.main.widget.CustomProgressBar

class MyTaskAdapter(data: MutableList<TaskItem>? = null) :
    BaseMultiItemQuickAdapter<TaskItem, BaseViewHolder>(
        data
    ) {
    /**
     * Invoked with no arguments whenever any countdown started by this adapter finishes, so the
     * receiver cannot tell which task ended; while it is null, finishes are ignored. Because
     * timers live in a map keyed by task id rather than in a row, this fires even when no row
     * currently shows that task.
     */
    var countDownTimerFinishCallback: (() -> Unit)? = null

    init {
        // Type 0 is a section header. Types 1, 2, 4 and 5 share one progress layout, so the
        // branches for 2, 4 and 5 each set the timer view's visibility themselves instead of
        // relying on the layout's default.
        addItemType(0, R.layout.item_task_section)
        addItemType(1, R.layout.item_task_progress)
        addItemType(2, R.layout.item_task_progress)
        addItemType(3, R.layout.item_task_new)
        addItemType(4, R.layout.item_task_progress)
        addItemType(5, R.layout.item_task_progress)
        // Type 6 uses the plain layout with item_content_tv. Clicks on item_button, registered
        // next, go to the adapter's child-click listener rather than its item-click listener.
        addItemType(6, R.layout.item_task_normal)

        //需要click的item
        addChildClickViewIds(R.id.item_button)
    }

    /**
     * Called by the base adapter for each bound position. Holders are reused between items of the
     * same type, so each branch rewrites every view it uses.
     */
    override fun convert(holder: BaseViewHolder, item: TaskItem) {
        when (holder.itemViewType) {
            0 -> {
                holder.setText(R.id.title_tv, item.content)
            }
            1 -> {
                holder.setText(R.id.item_title_tv, item.name)
                holder.setText(R.id.item_second_title_tv, item.content)
                val progressBar = holder.getView<CustomProgressBar>(R.id.item_progress_bar)
                // The bar's range and position are parsed with toInt, so a value that is not a
                // whole number throws NumberFormatException during binding; for example max 10 and
                // min 3 fill the bar to 3 of 10, and the labels below read 3 and /10 followed by
                // the unit.
                progressBar.max = item.max.toInt()
                progressBar.progress = item.min.toInt()
                // setVisible(false) makes the subtitle invisible but keeps its space in the
                // layout, unlike setGone, which removes it.
                if (item.content.isNullOrEmpty()) {
                    holder.setVisible(R.id.item_second_title_tv, false)
                } else {
                    holder.setVisible(R.id.item_second_title_tv, true)
                    holder.setText(R.id.item_second_title_tv, item.content)

                }
                holder.setText(R.id.item_progress_min, item.min)
                holder.setText(R.id.item_progress_max, "/" + item.max + item.unit)
                holder.setText(R.id.item_diamond, item.currency_content)
                holder.setText(R.id.item_button, item.button_text)
                buttonStatus(holder, item.state)
            }

            2 -> {
                holder.setText(R.id.item_title_tv, item.name)
                holder.setText(R.id.item_second_title_tv, item.content) //副标题

                val progressBar = holder.getView<CustomProgressBar>(R.id.item_progress_bar)
                progressBar.max = item.max.toInt()
                progressBar.progress = item.min.toInt()

                if (item.content.isNullOrEmpty()) {
                    holder.setVisible(R.id.item_second_title_tv, false)
                } else {
                    holder.setVisible(R.id.item_second_title_tv, true)
                    holder.setText(R.id.item_second_title_tv, item.content)
                }
                TSLog.e("countdown_timestamp ==2 " + item.countdown_timestamp)
                // 普通任务倒計時
                val timerBar = holder.getView<TextView>(R.id.item_timer)
                // The tag is the task id joined with the current step, for example id "12" and
                // step 0 give "120". The listener is registered with a tag built the same way, and
                // ticks write text only while both match, so a recycled view now showing another
                // task is not overwritten.
                timerBar.tag = item.id + item.currentStep
                // A timer is shown only for a non-empty value above zero. A non-numeric value
                // throws NumberFormatException here, and when a new timer is created the value is
                // multiplied by 1000.
                if (!item.countdown_timestamp.isNullOrEmpty() && item.countdown_timestamp.toInt() > 0) {
                    timerBar.visibility = View.VISIBLE
                    // Assigning flags replaces every paint flag, anti-aliasing included, which is
                    // why the next line turns anti-aliasing back on.
                    timerBar.paint.flags = Paint.UNDERLINE_TEXT_FLAG //下划线
                    timerBar.paint.isAntiAlias = true //抗锯齿

                    // 循环更新时间
                    val listener = object : TaskCountDownTimer.TaskCountDownTimerListener {
                        // Runs on each tick of the task's shared timer. It always stores the
                        // remaining milliseconds in the item, so the posted display and later
                        // binds read the newest value, but it changes the text only when the tag
                        // check passes.
                        override fun onTick(millisUntilFinished: Long, itemId: String, tag: String) {
                            // 倒计时还未结束
                            item.countdown_timestamp = millisUntilFinished.toString()
                            if (tag == timerBar.tag) {
                                timerBar.text =
                                    context.getString(
                                        R.string.task_timer_format,
                                        DateUtils.date2HMS(item.countdown_timestamp.toLong())
                                    )
                            }


                        }

                        // Ignores itemId and tag and only forwards to the adapter-wide callback.
                        override fun onFinish(itemId: String, tag: String) {
                            countDownTimerFinishCallback?.invoke() //倒計時結束，通過回調通知
                        }

                    }

                    // 如果存在itemId相同的CountDownTimer，则重复使用这个CountDownTimer而不新建
                    if (TaskCountdownManager.instances.containsKey(item.id)) {
                        // An existing timer for this id keeps running with its remaining time.
                        // Only its listener and tag are replaced, so the most recently bound view
                        // gets the ticks and item.countdown_timestamp is not applied again as a
                        // new duration.
                        val instance = TaskCountdownManager.instances.getTimerForKey(item.id)
                        instance?.setListener(listener, item.id + item.currentStep)
                    } else {
                        // On the first bind for this id, a timer is created, given this row's
                        // listener and tag, started and kept in TaskCountdownManager.instances
                        // under item.id, so its lifetime is independent of this row.
                        TaskCountdownManager.instances.put(
                            item.id,
                            TaskCountDownTimer(
                                item.id,
                                item.countdown_timestamp.toInt() * 1000L
                            ).apply {
                                setListener(listener, item.id + item.currentStep)
                                start()
                            })
                    }

                    // 先显示当前剩余时间
                    timerBar.post {
                        // Posted so the row shows the stored remaining time without waiting for
                        // the first tick. The value is read when the runnable runs, which picks up
                        // any tick that arrived in between.
                        TSLog.e(
                            "countdown_timestamp2 == " + context.getString(
                                R.string.task_timer_format,
                                DateUtils.date2HMS(item.countdown_timestamp.toLong())
                            )
                        )
                        timerBar.text =
                            context.getString(
                                R.string.task_timer_format,
                                DateUtils.date2HMS(item.countdown_timestamp.toLong())
                            )
                    }
                } else {
                    // With no countdown, the shared layout's timer view is removed so it shows no
                    // time.
                    timerBar.visibility = View.GONE
                }
                holder.setText(R.id.item_progress_min, item.min)
                holder.setText(R.id.item_progress_max, "/" + item.max + item.unit)
                holder.setText(R.id.item_diamond, item.currency_content)
                holder.setText(R.id.item_button, item.button_text)
                buttonStatus(holder, item.state)

            }

            3 -> {

                TSLog.e("TASK", "item == " + item)

                holder.setText(R.id.item_title_tv, item.name)
                if (item.content.isNullOrEmpty()) {
                    holder.setVisible(R.id.item_second_title_tv, false)
                } else {
                    holder.setVisible(R.id.item_second_title_tv, true)
                    holder.setText(R.id.item_second_title_tv, item.content)

                }

                //new_comer_type,需要展示进度条
                if (arrayOf("6", "7", "8", "9").contains(item.new_comer_type)) {
                    // new_comer_type values "6" to "9" show the progress group: setGone with false
                    // makes it visible, and the bar and labels are filled only in that case.
                    holder.setGone(R.id.layout_progress, false)
                    val progressBar = holder.getView<CustomProgressBar>(R.id.item_progress_bar)
                    progressBar.max = item.max.toInt()
                    progressBar.progress = item.min.toInt()
                    holder.setText(R.id.item_progress_min, item.min)
                    holder.setText(R.id.item_progress_max, "/" + item.max + item.unit)
                } else {
                    // Any other value, null included, removes the progress group from the layout,
                    // since contains on the string array is false for it.
                    holder.setGone(R.id.layout_progress, true)
                }
                holder.setText(R.id.item_diamond, item.currency_content)
                holder.setText(R.id.item_button, item.button_text)
                buttonStatus(holder, item.state)
            }

            4 -> {
                TSLog.e("TASK", "item == " + item)

                // Type 4 shows one step at a time. currentStep indexes msg_reply_req, so it must
                // be within the list's bounds or an IndexOutOfBoundsException is thrown.
                val itemStep =
                    item.msg_reply_req[item.currentStep]
                TSLog.e("TASK", "itemStep == " + itemStep)

                holder.setText(R.id.item_title_tv, itemStep.name)

                val progressBar = holder.getView<CustomProgressBar>(R.id.item_progress_bar)
                // The bar's maximum comes from the step while progress still comes from the item,
                // for example step_limit 5 and min 2 give 2 of 5, labelled 2 and /5 followed by
                // the unit.
                progressBar.max = itemStep.step_limit.toInt()
                progressBar.progress = item.min.toInt()

                if (itemStep.content.isNullOrEmpty()) {
                    holder.setVisible(R.id.item_second_title_tv, false)
                } else {
                    holder.setVisible(R.id.item_second_title_tv, true)
                    holder.setText(R.id.item_second_title_tv, itemStep.content)
                }

                val timerBar = holder.getView<TextView>(R.id.item_timer)
                // This type never starts a countdown, so the timer view of the shared progress
                // layout is always hidden.
                timerBar.visibility = View.GONE


                holder.setText(R.id.item_progress_min, item.min)
                holder.setText(R.id.item_progress_max, "/" + itemStep.step_limit + item.unit)
                // Reward text, button label and button style all come from the current step rather
                // than from the item's own fields.
                holder.setText(R.id.item_diamond, itemStep.step_currency)
                holder.setText(R.id.item_button, itemStep.button_text)
                // The step's step_state selects the button style, not item.state.
                buttonStatus(holder, itemStep.step_state)

            }

            // Uses the same countdown handling as type 2 and the same map keyed by item.id, so a
            // task id bound under both types ends up with a single timer.
            5 -> {
                holder.setText(R.id.item_title_tv, item.name)
                val progressBar = holder.getView<CustomProgressBar>(R.id.item_progress_bar)
                progressBar.max = item.max.toInt()
                progressBar.progress = item.min.toInt()
                if (item.content.isNullOrEmpty()) {
                    holder.setVisible(R.id.item_second_title_tv, false)
                } else {
                    holder.setVisible(R.id.item_second_title_tv, true)
                    holder.setText(R.id.item_second_title_tv, item.content)
                }

                val timerBar = holder.getView<TextView>(R.id.item_timer)
                timerBar.tag = item.id + item.currentStep
                // Same check as in type 2: only a non-empty value above zero shows the timer, and
                // a non-numeric value throws NumberFormatException.
                if (!item.countdown_timestamp.isNullOrEmpty() && item.countdown_timestamp.toInt() > 0) {
                    timerBar.visibility = View.VISIBLE
                    timerBar.paint.flags = Paint.UNDERLINE_TEXT_FLAG //下划线
                    timerBar.paint.isAntiAlias = true //抗锯齿
                    // 循环更新时间
                    val listener =
                        object : TaskCountDownTimer.TaskCountDownTimerListener {
                            override fun onTick(millisUntilFinished: Long, itemId: String, tag: String)
                            {
                                // 倒计时还未结束
                                item.countdown_timestamp = millisUntilFinished.toString()
                                TSLog.e("taskId=" + itemId + "  currentStep == " + item.currentStep + "  itemTimerView.tag == " + timerBar.tag)
                                TSLog.e("tag=" + tag)
                                TSLog.e("match == " + (tag == timerBar.tag))
                                if (tag == timerBar.tag) {
                                    timerBar.text =
                                        context.getString(
                                            R.string.task_timer_format,
                                            DateUtils.date2HMS(item.countdown_timestamp.toLong())
                                        )
                                }
                            }

                            override fun onFinish(itemId: String, tag: String) {
                                countDownTimerFinishCallback?.invoke() //倒計時結束，通過回調通知
                            }

                        }

                    // 如果存在itemId相同的CountDownTimer，则重复使用这个CountDownTimer而不新建
                    if (TaskCountdownManager.instances.containsKey(item.id)) {
                        val instance = TaskCountdownManager.instances.getTimerForKey(item.id)
                        // Reusing the timer keeps its remaining time; only the listener and the
                        // tag it matches against change.
                        instance?.setListener(listener, item.id + item.currentStep)
                    } else {
                        TaskCountdownManager.instances.put(
                            item.id,
                            TaskCountDownTimer(
                                item.id,
                                item.countdown_timestamp.toInt() * 1000L
                            ).apply {
                                // The tag given here must be built the same way as timerBar.tag
                                // above, or the tick check never passes and the text stays at the
                                // value set by the post below.
                                setListener(listener, item.id + item.currentStep)
                                start()
                            })
                    }

                    // 先显示当前剩余时间
                    timerBar.post {
                        TSLog.e(
                            "countdown_timestamp 5== " + context.getString(
                                R.string.task_timer_format,
                                DateUtils.date2HMS(item.countdown_timestamp.toLong())
                            )
                        )
                        // Shows the current remaining time right away instead of waiting for the
                        // first tick.
                        timerBar.text =
                            context.getString(
                                R.string.task_timer_format,
                                DateUtils.date2HMS(item.countdown_timestamp.toLong())
                            )

                    }
                } else {
                    // No countdown for this item, so the timer view is removed.
                    timerBar.visibility = View.GONE
                }
                holder.setText(R.id.item_progress_min, item.min)
                holder.setText(R.id.item_progress_max, "/" + item.max + item.unit)
                holder.setText(R.id.item_diamond, item.currency_content)
                holder.setText(R.id.item_button, item.button_text)
                buttonStatus(holder, item.state)
            }

            else -> {
                // Type 6 and any other type get no subtitle and no progress. The name goes into
                // item_content_tv of the plain layout.
                val timerBar = holder.getView<TextView>(R.id.item_timer)
                holder.setText(R.id.item_content_tv, item.name)

                holder.setText(R.id.item_diamond, item.currency_content)
                holder.setText(R.id.item_button, item.button_text)
                buttonStatus(holder, item.state)
            }
        }

    }

    /**
     * Maps a state code to the button's background and text color. Codes "1", "3", "5" and "6" all
     * use button_task_gray with #999999, "2" uses button_task_stork with #FF6467, and "4" uses
     * button_task_red with white text. Any other code, including an empty string, matches no
     * branch and leaves the background and color the recycled view already had.
     */
    private fun buttonStatus(holder: BaseViewHolder, buttonStatus: String) {
        when (buttonStatus) {
            "1" -> {
                holder.setBackgroundResource(
                    R.id.item_button,
                    R.drawable.button_task_gray
                )
                holder.setTextColor(
                    R.id.item_button,
                    Color.parseColor("#999999")
                )
            }
            "2" -> {
                holder.setBackgroundResource(
                    R.id.item_button,
                    R.drawable.button_task_stork
                )

                holder.setTextColor(
                    R.id.item_button,
                    Color.parseColor("#FF6467")
                )
            }
            "3" -> {
                holder.setBackgroundResource(
                    R.id.item_button,
                    R.drawable.button_task_gray
                )
                holder.setTextColor(
                    R.id.item_button,
                    Color.parseColor("#999999")
                )

            }
            "4" -> {
                holder.setBackgroundResource(
                    R.id.item_button,
                    R.drawable.button_task_red
                )

                holder.setTextColor(
                    R.id.item_button,
                    Color.parseColor("#FFFFFF")
                )

            }
            "5" -> {
                holder.setBackgroundResource(
                    R.id.item_button,
                    R.drawable.button_task_gray
                )
                holder.setTextColor(
                    R.id.item_button,
                    Color.parseColor("#999999")
                )
            }
            "6" -> {
                holder.setBackgroundResource(
                    R.id.item_button,
                    R.drawable.button_task_gray
                )
                holder.setTextColor(
                    R.id.item_button,
                    Color.parseColor("#999999")
                )
            }
        }
    }
}
