/*
 * Shows a full-screen list of report reasons, lets the user pick one and sends it through
 * ReportViewModel. onCreate hides the top layout and registers the reportList observer before
 * initData runs. initData then fills that observer either with a ReportListBean passed in the
 * intent or with a fetched list, and the observer fills the adapter and reveals the layout.
 * onItemClick stores the chosen item, which the confirm button submits with uid and sceneId.
 * Cancel, or a press above the top layout, closes the activity.
 */
package com.ts.bj.module.agora.ui.dialog

import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.ts.bj.libcommon.bean.report.ReportItem
import com.ts.bj.libcommon.bean.report.ReportListBean
import com.ts.bj.libcommon.callback.RecycleItemCallback
import com.ts.bj.libcommon.utils.TSLog
import com.ts.bj.libcommon.utils.ToastUtils
import com.ts.bj.module.agora.R
import com.ts.bj.module.agora.ui.adapter.ReportAdapter
import com.ts.bj.module.agora.viewmodel.ReportViewModel

@Route(path = "/video/report")
class ReportVideoDialog : FragmentActivity(), RecycleItemCallback {

    @Autowired
    @JvmField
    var uid: String = ""

    @Autowired
    @JvmField
    var sceneId: String = ""
    var adapter: ReportAdapter? = null//举报列表适配器
    var bean:ReportListBean?=null//举报列表
    var reportItem: ReportItem? = null//选中的举报条目
    private var viewModel: ReportViewModel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_report)
        // Sizing the window to the full screen puts the area above lin_top inside this window, so
        // presses there reach onTouchEvent.
        window.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        viewModel = initViewModel()
        // Stays hidden until the observer receives a list.
        findViewById<LinearLayout>(R.id.lin_top).visibility = View.GONE
        // Registered first so the list posted or requested in initData reaches the adapter.
        initDataObserver()
        initView()
        initData()

    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        event!!.run {
            // Only presses are checked. For example, with lin_top's top at 600, a press at y=400
            // finishes the activity and one at y=700 does not.
            if (action == MotionEvent.ACTION_DOWN) {
                //如果点击的区域的y坐标<lin_top距顶部的距离就关闭Activity
                if (y < findViewById<LinearLayout>(R.id.lin_top).top) {
                    supportFinishAfterTransition()
                }
            }
        }
        return super.onTouchEvent(event)
    }


    private fun initView() {
        // The adapter starts empty, and this activity is passed as the item callback so taps reach
        // onItemClick.
        adapter = ReportAdapter(this, arrayListOf(), this)
        val managr = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(R.id.recy_report).layoutManager = managr
        findViewById<RecyclerView>(R.id.recy_report).adapter = adapter
        findViewById<AppCompatTextView>(R.id.cancle).setOnClickListener {
            supportFinishAfterTransition()
        }
        findViewById<AppCompatTextView>(R.id.confirm).setOnClickListener {
            // Nothing is sent until an item has been picked.
            reportItem?.let {
                viewModel!!.reportTo(uid, "1", it.Id.toString(), sceneId)
                ToastUtils.show( R.string.report_success)
                supportFinishAfterTransition()
            }
        }
    }

    private fun initData() {
        intent?.also {
            // A missing extra leaves any value injected earlier in place.
            uid = it.getStringExtra("uid") ?: uid
            sceneId = it.getStringExtra("sceneId") ?: sceneId
            // A serialized list in the extras is used as it is; only without one is the list
            // requested from the view model.
            if (null != it.extras?.getSerializable("bean")) {
                bean = it.extras!!.getSerializable("bean") as ReportListBean
                viewModel!!.reportList.postValue(bean)
            } else {
                viewModel!!.loadReportList()
            }
        }
        TSLog.i("ReportVideoDialog","uid==========="+uid+"     scene_id==="+sceneId)
    }

    fun initViewModel(): ReportViewModel {
        // The factory builds the instance directly, so each call returns a new ReportViewModel.
        return ViewModelProvider.NewInstanceFactory().create((ReportViewModel::class.java))
    }

    fun initDataObserver() {
        //举报列表
        viewModel!!.reportList.observe(this, Observer {
            // Each emission replaces the adapter's data.
            adapter!!.setData(it.list)
            findViewById<LinearLayout>(R.id.lin_top).visibility = View.VISIBLE
        })
    }

    override fun onItemClick(position: Int) {
        // The position indexes the adapter's current data, and a later tap overwrites the earlier
        // choice.
        reportItem = adapter!!.getData()!![position]
    }

}
