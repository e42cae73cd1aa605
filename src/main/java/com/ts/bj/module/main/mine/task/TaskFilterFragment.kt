/*
 * Shows one filtered list of tasks, with one action button per task, and keeps that list current.
 * Every fetch sends filterType, taken from the "type" argument, to the view model, and
 * taskListLiveData feeds the result back into MyTaskAdapter. A button tap is routed by the task's
 * method and state: either taskButtonJump leaves for another screen, or the view model is asked to
 * claim the award. When a claim succeeds, receivedAwardData returns the row position; that row is
 * marked, the list is fetched again and a balance refresh is broadcast.
 */
package com.ts.bj.module.main.mine.task

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.ts.bj.libcommon.base.BaseFragment
import com.ts.bj.libcommon.bean.task.TaskItem
import com.ts.bj.libcommon.im.event.IMEvent
import com.ts.bj.libcommon.livedatas.LiveDataBus
import com.ts.bj.libcommon.manager.AccountManager
import com.ts.bj.libcommon.picture.GlideEngine
import com.ts.bj.libcommon.utils.AppUtils
import com.ts.bj.libcommon.utils.FastClickUtil
import com.ts.bj.libcommon.utils.TSLog
import com.ts.bj.module.main.R
import com.ts.bj.module.main.activity.ProfileActivity
import androidx.lifecycle.ViewModelProvider
import java.io.Serializable

class TaskFilterFragment : BaseFragment<TaskFilterViewModel>() {

    /**
     * Empty until initArguments reads "type". It stays empty when the fragment has no arguments,
     * as with newInstance, and the empty value is then what every fetch sends.
     */
    private var filterType = ""
    private var smartRefreshLayout: SmartRefreshLayout? = null
    private var dataAdapter: MyTaskAdapter? = null

    companion object {
        /**
         * Sets no arguments, so a caller that wants a filter must attach a "type" bundle itself.
         */
        fun newInstance(): TaskFilterFragment {
            return TaskFilterFragment()
        }
    }

    override fun initViewModel(): TaskFilterViewModel =
        ViewModelProvider(this).get(TaskFilterViewModel::class.java)

    override fun initArguments() {
        filterType = arguments?.getString("type") ?: ""
    }

    override fun layoutId(): Int = R.layout.fragment_task_filter

    override fun initView(view: View) {
        smartRefreshLayout = view.findViewById(R.id.refresh_layout)
        // The list is fetched in one piece, so only pull-to-refresh is enabled. A pull refetches
        // without the loading layout, because the refresh header already shows progress.
        smartRefreshLayout?.setEnableLoadMore(false)
        smartRefreshLayout?.setOnRefreshListener {
            refreshAllTask(false)
        }
        val recyclerView = view.findViewById<RecyclerView>(R.id.recycler_view)
        recyclerView?.layoutManager = LinearLayoutManager(mContext)
        // Starts with no data; rows arrive only through setNewInstance in the taskListLiveData
        // observer.
        dataAdapter = MyTaskAdapter(null)
        // Only taps on the item_button child are handled. The cast assumes the adapter holds
        // TaskItem rows.
        dataAdapter?.setOnItemChildClickListener { adapter, view, position ->
            val item = adapter.getItem(position) as TaskItem
            when (view.id) {
                R.id.item_button -> {
                    // The check goes through FastClickUtil, so rapid repeat taps do not send
                    // duplicate award claims or open a screen twice.
                    if (FastClickUtil.notFastClick(view)) {
                        TSLog.e("点击了按钮 method = ${item.method} state = ${item.state}")
                        // Every method treats state "2" as navigate and state "4" as claim; other
                        // states do nothing. Methods 1, 2, 3 and 7 pass new_comer_type, but
                        // taskButtonJump only reads it for method "3".
                        when (item.method) {
                            "1" -> {
                                if (item.state == "2") {
                                    taskButtonJump(item.method, item.new_comer_type)
                                } else if (item.state == "4") {
                                    viewmodel?.receiveTaskAward(item.id, position)
                                }
                            }
                            "2" -> {
                                if (item.state == "2") {
                                    taskButtonJump(item.method, item.new_comer_type)
                                } else if (item.state == "4") {
                                    viewmodel?.receiveTaskAward(item.id, position)
                                }
                            }
                            "3" -> {
                                if (item.state == "2") {
                                    taskButtonJump(item.method, item.new_comer_type)
                                } else if (item.state == "4") {
                                    viewmodel?.receiveTaskAward(item.id, position)
                                }
                            }
                            "4" -> {
                                // Multi-step task: the state of the current step decides the action
                                if (!item.msg_reply_req.isNullOrEmpty()) {
                                    // Uses the step indexed by currentStep, so currentStep is
                                    // expected to lie within msg_reply_req.
                                    val currentState = item.msg_reply_req[item.currentStep].step_state
                                    if (currentState == "2") {
                                        taskButtonJump(item.method)
                                    } else if (currentState == "4") {
                                        viewmodel?.receiveTaskAward(item.id, position)
                                    }
                                }
                            }
                            "5" -> {
                                if (item.state == "2") {
                                    taskButtonJump(item.method)
                                } else if (item.state == "4") {
                                    // Methods "5" and "6" send currentStep as a third argument to
                                    // the claim, which the other methods do not. For example,
                                    // currentStep 2 is sent as "2".
                                    viewmodel?.receiveTaskAward(item.id, position, item.currentStep.toString())
                                }
                            }
                            "6" -> {
                                if (item.state == "2") {
                                    taskButtonJump(item.method)
                                } else if (item.state == "4") {
                                    viewmodel?.receiveTaskAward(item.id, position, item.currentStep.toString())
                                }
                            }
                            "7" -> {
                                if (item.state == "2") {
                                    taskButtonJump(item.method, item.new_comer_type)
                                } else if (item.state == "4") {
                                    viewmodel?.receiveTaskAward(item.id, position)
                                }
                            }
                            else -> {
                            }
                        }
                    }
                }
            }
        }
        // BRVAH 3 takes the RecyclerView when it is attached (recyclerView?.adapter below).
        // The empty view is inflated without a parent and handed to the adapter, which shows it in
        // place of rows when the list is empty.
        val emptyView = LayoutInflater.from(mContext).inflate(R.layout.layout_main_task_empty, null)
        val emptyTip = getString(R.string.main_task_no_all_tip)
        emptyView.findViewById<TextView>(R.id.empty_content).text = emptyTip
        dataAdapter?.setEmptyView(emptyView)
        // When a row's countdown ends, the list is refetched with the loading layout shown (the
        // default true).
        dataAdapter?.countDownTimerFinishCallback = {
            refreshAllTask()
        }
        recyclerView?.adapter = dataAdapter
    }

    /**
     * newComerType defaults to empty, so calls that leave it out never match any newcomer branch.
     */
    private fun taskButtonJump(method: String, newComerType: String = "") {
        when (method) {
            "1" -> {
                // Posts 1 on the sayhi channel and then closes the host activity, so an observer
                // elsewhere can switch to that screen. Methods 2, 5, 6 and 7 take no action on a
                // tap.
                LiveDataBus.get().with("liveDataBusTaskJumpSayhi").postValue(1)
                activity?.finish()
            }
            "2" -> {
            }
            "3" -> {
                // Newcomer tasks: the target depends on the newcomer task type
                if (newComerType == "1") {
                    val intent = Intent(requireContext(), ProfileActivity::class.java)
                    intent.putExtra("userbean", AccountManager.getInstances().userCenterBean() as Serializable?)
                    startActivity(intent)
                } else if (newComerType == "2") {
                    ARouter.getInstance().build("/greet/list").navigation(mActivity)
                } else if (newComerType == "3") {
                    // Acts only when the running package is "com.ts.lisa.anchor" and a user center
                    // bean exists; in every other case the tap does nothing.
                    if (AppUtils.getAppPackageName() == "com.ts.lisa.anchor") {
                        val userBean = AccountManager.getInstances().userCenterBean()
                        if (userBean != null) {
                            // Verification "0" goes to one of two routes depending on
                            // pass_live_person, and "1" goes straight to autheninfo. Any other
                            // value, including null, opens the check screen with the verification
                            // and remark strings.
                            when (userBean.user_detail?.verification) {
                                "0" -> {
                                    if (!userBean.pass_live_person) {
                                        ARouter.getInstance().build("/ianthe/authentication").navigation()
                                    } else {
                                        ARouter.getInstance().build("/liveauthen/autheninfo").navigation()
                                    }
                                }
                                "1" -> ARouter.getInstance().build("/liveauthen/autheninfo").navigation()
                                else -> {
                                    ARouter.getInstance().build("/liveauthen/check")
                                        .withString("check", userBean.user_detail?.verification)
                                        .withString("content", userBean.user_detail?.remark)
                                        .navigation()
                                }
                            }
                        }
                    }
                } else if (newComerType == "4") {
                    ARouter.getInstance().build("/invite/anchorinvite").navigation()
                } else if (newComerType == "5") {
                    // Types "1" and "5" both open ProfileActivity with the current user center
                    // bean as the "userbean" extra.
                    val intent = Intent(requireContext(), ProfileActivity::class.java)
                    intent.putExtra("userbean", AccountManager.getInstances().userCenterBean() as Serializable?)
                    startActivity(intent)
                } else if (newComerType == "6") {
                } else if (newComerType == "7") {
                    LiveDataBus.get().with("liveDataBusTaskJumpSayhi").postValue(1)
                    activity?.finish()
                } else if (newComerType == "8" || newComerType == "9") {
                    // Types "8" and "9" share the messages channel, and so does method "4" below.
                    // Each posts 1 and then finishes the activity.
                    LiveDataBus.get().with("liveDataBusTaskJumpMessages").postValue(1)
                    activity?.finish()
                } else {
                }
            }
            "4" -> {
                LiveDataBus.get().with("liveDataBusTaskJumpMessages").postValue(1)
                activity?.finish()
            }
            "5" -> {
            }
            "6" -> {
            }
            "7" -> {
            }
            else -> {
            }
        }
    }

    override fun getLoadTarget(): Any? {
        // Hands the base class the loading_layout view as its loading target. It is null until the
        // fragment's view exists.
        return view?.findViewById<View>(R.id.loading_layout)
    }

    override fun initData() {

    }

    override fun loadFail(errorCode: Int) {
        // A failed load stops the refresh header and undoes supportVisible, so the list can be
        // pulled to refresh again.
        smartRefreshLayout?.finishRefresh()
        smartRefreshLayout?.visibility = View.VISIBLE
        view?.findViewById<AppCompatImageView>(R.id.first_loading)?.visibility = View.GONE
    }

    override fun initDataObserver() {
        // The emitted value is the adapter position that was passed to receiveTaskAward. The row
        // is changed to state "5" at once, so the button updates before the refetch returns.
        viewmodel?.receivedAwardData?.observe(this, {
            val item = dataAdapter?.getItem(it)
            item?.state = "5"
            dataAdapter?.notifyItemChanged(it)
            refreshAllTask()
            // Broadcasts an IMEvent on "refresh_blance" so observers of the balance reload it
            // after the award.
            LiveDataBus.get().with("refresh_blance").postValue(IMEvent())
        })
        viewmodel?.taskListLiveData?.observe(this, { infos ->
            smartRefreshLayout?.finishRefresh()
            // Undoes supportVisible: the list is shown again and the first-load gif is hidden.
            smartRefreshLayout?.visibility = View.VISIBLE
            val loadingGif = view?.findViewById<AppCompatImageView>(R.id.first_loading)
            loadingGif?.visibility = View.GONE
            TSLog.e("TASK", "${this.javaClass.name} $filterType task list is $infos")
            dataAdapter?.setNewInstance(infos.toMutableList())
            // Only the "3" filter reports an empty result, by posting "update" on the task-type
            // channel. An empty list under any other filter just shows the empty view.
            if (filterType == "3" && infos.size == 0) {
                LiveDataBus.get().with("liveDataBusTaskTypeUpdate").postValue("update")
            }
        })
    }

    override fun supportVisible() {
        super.supportVisible()
        // Every time the fragment becomes visible, the list is hidden behind the animated gif
        // until the observer receives data.
        val loadingGif = view?.findViewById<AppCompatImageView>(R.id.first_loading)
        if (loadingGif != null) {
            smartRefreshLayout?.visibility = View.GONE
            loadingGif.visibility = View.VISIBLE
            GlideEngine.createGlideEngine().loadGifDrawable(requireContext(), R.drawable.task_loading, loadingGif)
        }
        // Each visit refetches without the base loading layout, because the gif already covers the
        // list.
        refreshAllTask(false)
    }

    private fun refreshAllTask(isShowLoadingLayout: Boolean = true) {
        // isShowLoadingLayout defaults to true: the award and countdown paths use the loading
        // layout, while pull-refresh and visibility pass false.
        viewmodel?.getTaskListData(filterType, isShowLoadingLayout)
    }

}
