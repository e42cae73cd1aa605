/*
 * Shows the six verification categories as a list and opens the update screen for the one the user
 * taps. initData asks the view model for verification info. Each time myVerificationData emits,
 * the remark text is set and the adapter gets the same six fixed items. The tapped item's type
 * code (1 to 6) and the whole loaded bean go to MyVerificationUpdateActivity as the "type" and
 * "data" extras. A post on the "liveDataBusVerificationUpdate" channel reloads the info, so the
 * remark refreshes after an update is saved.
 */
package com.ts.bj.module.liveauthen.activity

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.ts.bj.libcommon.base.BaseActivity
import com.ts.bj.libcommon.bean.authentication.MyVerificationBean
import com.ts.bj.libcommon.livedatas.LiveDataBus
import com.ts.bj.libcommon.utils.StringUtils
import com.ts.bj.module.liveauthen.R
import com.ts.bj.module.liveauthen.adapter.MyVerificationAdapter
import com.ts.bj.module.liveauthen.adapter.MyVerificationItem
import com.ts.bj.module.liveauthen.viewModel.LiveCheckResultViewModel
import java.io.Serializable

@Route(path = "/liveauthen/verification")
class MyVerificationActivity : BaseActivity<LiveCheckResultViewModel>() {

    /**
     * Set from the "check" extra by the ARouter injector. initData reads the extra itself only
     * when this is still blank.
     */
    @JvmField
    var check: String = ""


    /**
     * Set from the "content" extra by the ARouter injector, keeping the empty default when the
     * extra is absent.
     */
    @JvmField
    var content: String = ""


    override fun initViewModel(): LiveCheckResultViewModel {
        return ViewModelProvider(this).get(LiveCheckResultViewModel::class.java)
    }

    var mRecyclerView: RecyclerView? = null
    var myAdapter: MyVerificationAdapter? = null
    var mTipTextView: TextView? = null

    override fun initView() {
        setImmerseLayout(findViewById(R.id.title_layout))
        findViewById<AppCompatImageView>(R.id.back_iv).setOnClickListener { supportFinishAfterTransition() }
        mRecyclerView = findViewById(R.id.recycler_view)
        mTipTextView = findViewById(R.id.tip_content)
        mRecyclerView?.layoutManager = LinearLayoutManager(mContext)
        myAdapter = MyVerificationAdapter()
        // Only taps on the item_button child react. The item's type picks which upload screen
        // opens, and the latest bean is passed whole so that screen can show the current values.
        myAdapter?.setOnItemChildClickListener { adapter, view, position ->
            if (view.id == R.id.item_button) {
                val item = adapter.getItem(position) as MyVerificationItem
                val intent = Intent(mContext, MyVerificationUpdateActivity::class.java)
                intent.putExtra("type", item.type)
                // The value is null until the first load finishes, hence the nullable cast. The
                // update screen then skips prefilling.
                intent.putExtra("data", viewmodel.myVerificationData.value as Serializable?)
                startActivity(intent)
            }
        }
        mRecyclerView?.adapter = myAdapter
    }

    override fun needFitsSystemWindow(): Boolean {
        return false
    }

    override fun layoutId(): Int {
        return R.layout.activity_my_verification
    }

    override fun initData() {
        val intent = intent
        // The raw intent extra is used only when StringUtils.isSpace reports the injected value as
        // blank.
        if (StringUtils.isSpace(check)) {
            check = intent.getStringExtra("check").toString()
        }
        viewmodel.getVerificationInfo()
    }

    override fun initDataObserver() {
        viewmodel.myVerificationData.observe(this) { bean: MyVerificationBean ->
            mTipTextView?.text = bean.remark
            // The list is rebuilt on every emission with the same entries. The fourth argument is
            // the type code that the click handler forwards. The bean only supplies the remark
            // shown above the list.
            myAdapter?.setNewInstance(mutableListOf(
                MyVerificationItem(R.mipmap.icon_verification_photo, getString(R.string.auther_my_verification_photo), getString(R.string.auther_my_verification_photo_desc), 1, 0),
                MyVerificationItem(R.mipmap.icon_verification_video, getString(R.string.auther_my_verification_video), getString(R.string.auther_my_verification_video_desc), 2, 0),
                MyVerificationItem(R.mipmap.icon_verification_language, getString(R.string.auther_my_verification_language), getString(R.string.auther_my_verification_language_desc), 3, 0),
                MyVerificationItem(R.mipmap.icon_verification_occupation, getString(R.string.auther_my_verification_occupation), getString(R.string.auther_my_verification_occupation_desc), 4, 0),
                MyVerificationItem(R.mipmap.icon_verification_education, getString(R.string.auther_my_verification_education), getString(R.string.auther_my_verification_education_desc), 5, 0),
                MyVerificationItem(R.mipmap.icon_verification_height, getString(R.string.auther_my_verification_height), getString(R.string.auther_my_verification_height_desc), 6, 0)))
        }

        // MyVerificationUpdateActivity posts true here after a successful save. Any value on this
        // channel triggers a fresh fetch.
        LiveDataBus.get().with("liveDataBusVerificationUpdate").observe(this) { viewmodel.getVerificationInfo() }
    }

    override fun getLoadTarget(): Any {
        // The loading UI attaches to loading_layout when the layout has it, otherwise to the
        // activity itself.
        return findViewById<View>(R.id.loading_layout) ?: this
    }

    override fun loadFail(code: Int) {
    }


}
