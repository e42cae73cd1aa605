/*
 * Runs a training entry screen that opens TrainAnalyzeActivity with the user's role, and uses two
 * pull gestures as hidden controls. On every resume it asks TrainViewModel for switch settings,
 * and the setSwitch observer stores them app-wide, maps the permission code to role and may
 * replace the bottom tip. Two pull-to-refresh gestures within 2 seconds open a confirm dialog that
 * asks the view model to delete profile answers. Two load-more pulls within 2 seconds show
 * TrainListFragment for certain roles. Each gesture pair is timed against its own timestamp field.
 */
package com.ts.bj.module.main.activity

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.ViewModelProvider
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.ts.bj.libcommon.base.BaseActivity
import com.ts.bj.libcommon.base.BaseApplication
import com.ts.bj.libcommon.dialog.CustomDialog
import com.ts.bj.libcommon.utils.StringUtils
import com.ts.bj.libcommon.utils.ToastUtils
import com.ts.bj.module.main.R
import com.ts.bj.module.main.fragment.TrainListFragment
import com.ts.bj.module.main.viewmodel.TrainViewModel

class Train2Activity : BaseActivity<TrainViewModel>() {
    private var refreshLayout: SmartRefreshLayout? = null
    /**
     * Start of the current 2-second load-more window; it begins at 0, so the first pull only
     * records its time.
     */
    private var lastPressTime: Long = 0
    private var refreshPressTime: Long = 0
    /**
     * Set only by the setSwitch observer, so it is null until the first response and a click
     * before then passes a null "role" extra.
     */
    private var role: String? = null
    override fun getLoadTarget(): Any {
        return this
    }

    override fun initViewModel(): TrainViewModel {
        return ViewModelProvider(this)[TrainViewModel::class.java]
    }

    override fun initView() {
        findViewById<AppCompatImageView>(R.id.iv_black).setOnClickListener { finish() }
        findViewById<AppCompatTextView>(R.id.tv_title).setText(R.string.start_study2)
        findViewById<AppCompatTextView>(R.id.btn_start_study).setOnClickListener {
            //跳转到扩增界面
            val intent = Intent(this, TrainAnalyzeActivity::class.java)
            intent.putExtra("role", role)
            startActivity(
                intent
            )
        }
        refreshLayout = findViewById(R.id.refresh_layout)
        // The pulls load no content, and the 10 ms rebound lets the layout spring back almost at
        // once after each finish call.
        refreshLayout?.setReboundDuration(10)
        refreshLayout?.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener{
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                loadMoreData()
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                refreshData()
            }
        })
    }

    private fun refreshData(){
        // The refresh is finished at once because the pull only counts as a press.
        refreshLayout?.finishRefresh()
        val currentTime = System.currentTimeMillis()
        // Example: a pull at t=10000 stores 10000, then a pull at t=11500 gives 1500 < 2000 and
        // opens the dialog. A pull at t=12500 instead stores 12500 as the new window start. The
        // stored time is not reset after the dialog opens, so a third pull inside the same window
        // opens it again.
        if (currentTime - refreshPressTime < 2000) {
            showDelTipDialog()
        } else {
            refreshPressTime = currentTime
        }
    }

    private fun loadMoreData(){
        refreshLayout?.finishLoadMore()
        val currentTime = System.currentTimeMillis()
        if (currentTime - lastPressTime < 2000) {
            // Only these role values open the list; any other or null role makes the second pull
            // do nothing.
            if (role=="main" || role=="manage" || role=="admin"){
                TrainListFragment().show(supportFragmentManager)
            }
        } else {
            lastPressTime = currentTime
        }
    }

    private fun showDelTipDialog() {
        object : CustomDialog(this){
            override fun layoutId(): Int {
                return R.layout.dialog_tip
            }

            override fun convert(holder: Holder) :Boolean {
                (holder.getView(R.id.tv_content) as TextView).text = StringUtils.getHtmlText(
                    (getString(R.string.delete_all_profile))
                )
                (holder.getView(R.id.title) as AppCompatTextView).text = getString(R.string.common_tip)
                (holder.getView(R.id.tv_next) as AppCompatTextView).text = getString(R.string.common_message_sure)
                holder.getView<View>(R.id.tv_cancel).setOnClickListener { dismiss() }
                holder.getView<View>(R.id.tv_next).setOnClickListener {
                    // The delete result arrives through delProfile, whose observer shows its msg
                    // as a toast.
                    viewmodel.delProfileAnswer()
                    dismiss()
                }
                return false
            }
        }.show()
    }

    override fun loadFail(code: Int) {

    }

    override fun layoutId(): Int {
        return R.layout.activity_new_training
    }

    override fun initData() {

    }

    override fun initDataObserver() {
        viewmodel.setSwitch.observe(this) {
            // Each emission replaces the app-wide bean, and codes other than "1", "2" or "3" leave
            // role unchanged.
            BaseApplication.sInstance.setSwitchBean = it
            when(it.new_profile_permission){
                "1" -> role = "anchor"
                "2" -> role = "manage"
                "3" -> role = "admin"
            }
            // A blank or empty text keeps the tip already in the layout.
            if (!StringUtils.isSpace(it.new_profile_text))
                findViewById<AppCompatTextView>(R.id.tv_bottom_study_tip).text = it.new_profile_text
        }
        viewmodel.delProfile.observe(this) {
            ToastUtils.show(it.msg)
        }
    }

    override fun onResume() {
        super.onResume()
        // Fetching on every resume refreshes role and tip after returning from
        // TrainAnalyzeActivity.
        viewmodel.loadSetSwitch()
    }
}
