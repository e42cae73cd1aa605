/*
 * Shows the result of the host verification, chosen by the status string in check. check and
 * content are filled by the ARouter injector before initData runs, and initData falls back to the
 * raw intent extra if check is still blank. The two layout methods toggle the same fixed set of
 * views so that only one state's views are visible at a time. On success, the current user's first
 * profile photo is loaded into the avatar. On failure, the optional reason from content is shown,
 * and a restart button reopens LiveAucthenActivity.
 */
package com.ts.bj.module.liveauthen.activity

import android.content.Intent
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.ViewModelProvider
import com.alibaba.android.arouter.facade.annotation.Route
import com.ts.bj.libcommon.base.BaseActivity
import com.ts.bj.libcommon.manager.AccountManager
import com.ts.bj.libcommon.picture.GlideEngine
import com.ts.bj.libcommon.utils.StringUtils
import com.ts.bj.libcommon.widget.CustomImageView
import com.ts.bj.module.liveauthen.R
import com.ts.bj.module.liveauthen.viewModel.LiveCheckResultViewModel

@Route(path = "/liveauthen/check")
class LiveCheckResultActivity : BaseActivity<LiveCheckResultViewModel>() {

    override fun initViewModel(): LiveCheckResultViewModel {
        return ViewModelProvider.NewInstanceFactory().create(LiveCheckResultViewModel::class.java)
    }

    override fun initView() {

        findViewById<AppCompatImageView>(R.id.iv_black).setOnClickListener {
            supportFinishAfterTransition()
        }
        findViewById<AppCompatTextView>(R.id.tv_title).setText(R.string.host_veri)
    }

    override fun layoutId(): Int {
        return R.layout.activity_check_result
    }

    //3 审核中，2 匹配成功，4 匹配失败
    @JvmField
    var check: String = ""

    @JvmField
    var content: String = ""

    override fun initData() {
        val intent = intent
        // If injection left check blank, the extra is read directly as a fallback.
        if (StringUtils.isSpace(check)) check = intent.getStringExtra("check").toString()

        // Any value other than "3", "2" or "4", for example "1", leaves the views exactly as the
        // layout inflates them.
        if (!StringUtils.isSpace(check)) {
            if (check == "3") {//审核中
                setReviewLayout()
            } else if (check == "2" || check == "4") {//匹配成功和匹配失败
                setTongLayout(check)
            }
        }

    }

    /**
     * This screen reads no view model data, so there is nothing to observe.
     */
    override fun initDataObserver() {       }

    /**
     * Shows the three review views and hides the six views used by the success and failure states.
     */
    fun setReviewLayout() {
        findViewById<AppCompatImageView>(R.id.iv_check_review).visibility = View.VISIBLE
        findViewById<AppCompatTextView>(R.id.tv_check_title_review).visibility = View.VISIBLE
        findViewById<AppCompatTextView>(R.id.tv_check_content_review).visibility = View.VISIBLE

        findViewById<AppCompatTextView>(R.id.tv_check_tong).visibility = View.INVISIBLE
        findViewById<AppCompatImageView>(R.id.iv_avatar_bg).visibility = View.INVISIBLE
        findViewById<CustomImageView>(R.id.iv_avatar_tong).visibility = View.INVISIBLE
        findViewById<AppCompatTextView>(R.id.btn_next_tong).visibility = View.INVISIBLE
        findViewById<AppCompatImageView>(R.id.iv_check_fail).visibility = View.INVISIBLE
        findViewById<AppCompatTextView>(R.id.tv_check_fail).visibility = View.INVISIBLE
    }

    /**
     * Used for both "2" and "4"; any value other than "2" takes the failure branch.
     */
    fun setTongLayout(check: String) {
        findViewById<AppCompatImageView>(R.id.iv_check_review).visibility = View.INVISIBLE
        findViewById<AppCompatTextView>(R.id.tv_check_title_review).visibility = View.INVISIBLE
        findViewById<AppCompatTextView>(R.id.tv_check_content_review).visibility = View.INVISIBLE


        findViewById<AppCompatImageView>(R.id.iv_avatar_bg).visibility = View.VISIBLE
        findViewById<AppCompatTextView>(R.id.tv_check_tong).visibility = View.VISIBLE
        findViewById<AppCompatTextView>(R.id.btn_next_tong).visibility = View.VISIBLE
        // With check "2", the screen shows the success text, the avatar and a button that simply
        // finishes this activity.
        if (check == "2") {//匹配成功
            findViewById<AppCompatTextView>(R.id.tv_check_tong).setText(R.string.live_check_describe)
            findViewById<AppCompatTextView>(R.id.btn_next_tong).setText(R.string.change_facial_record)
            findViewById<AppCompatTextView>(R.id.btn_next_tong).setOnClickListener {
                //更换面相记录
                finish()
            }
            findViewById<CustomImageView>(R.id.iv_avatar_tong).visibility = View.VISIBLE
            findViewById<AppCompatImageView>(R.id.iv_avatar_bg).visibility = View.VISIBLE

            findViewById<AppCompatImageView>(R.id.iv_check_fail).visibility = View.INVISIBLE
            findViewById<AppCompatTextView>(R.id.tv_check_fail).visibility = View.INVISIBLE

            // The avatar is loaded only when the user center bean, its user_detail and a non-empty
            // photos list all exist, and only the first photo is used. Otherwise the avatar view
            // is shown without an image.
            val userCenterBean = AccountManager.getInstances().userCenterBean()
            if (userCenterBean != null) {
                userCenterBean.user_detail?.photos?.let {
                    if (it.isNotEmpty()) {
                        GlideEngine.createGlideEngine().loadGridImage(
                            this@LiveCheckResultActivity,
                            it[0].image,
                            findViewById(R.id.iv_avatar_tong)
                        )
                    }
                }

            }


        } else {//匹配失败
            findViewById<AppCompatTextView>(R.id.tv_check_tong).setText(R.string.your_veri_failed)
            findViewById<CustomImageView>(R.id.iv_avatar_tong).visibility = View.INVISIBLE
            findViewById<AppCompatImageView>(R.id.iv_avatar_bg).visibility = View.INVISIBLE

            findViewById<AppCompatImageView>(R.id.iv_check_fail).visibility = View.VISIBLE
            findViewById<AppCompatTextView>(R.id.tv_check_fail).visibility = View.VISIBLE
            // When content is blank, tv_check_fail keeps its text from the layout.
            if (!StringUtils.isSpace(content)){
                findViewById<AppCompatTextView>(R.id.tv_check_fail).setText(content)
            }

            findViewById<AppCompatTextView>(R.id.btn_next_tong).setText(R.string.restart)
            findViewById<AppCompatTextView>(R.id.btn_next_tong).setOnClickListener {
                // Starts the authentication activity again without the "mobile" and "current"
                // extras that LiveBindPhoneActivity supplies.
                startActivity(Intent(this@LiveCheckResultActivity, LiveAucthenActivity::class.java))
                supportFinishAfterTransition()
            }
        }

    }

    /**
     * The activity itself is the target for loading states.
     */
    override fun getLoadTarget(): Any {
        return this
    }

    /**
     * Load errors are ignored here.
     */
    override fun loadFail(errType: Int) {
    }
}
