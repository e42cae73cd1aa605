/*
 * Takes an invite code for host binding and submits it through the view model. On success it opens
 * LiveBindPhoneActivity and closes itself; on failure it lets the user try again.
 */
package com.ts.bj.module.liveauthen.activity

import android.content.Intent

import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.ViewModelProvider

import com.alibaba.android.arouter.facade.annotation.Route
import com.ts.bj.libcommon.base.BaseActivity
import com.ts.bj.libcommon.utils.ToastUtils
import com.ts.bj.module.liveauthen.R
import com.ts.bj.module.liveauthen.viewModel.LiveAucthenCodeViewModel

@Route(path = "/liveauthen/authencode")
class LiveAucthenCodeActivity : BaseActivity<LiveAucthenCodeViewModel>() {
    /**
     * NewInstanceFactory.create makes a plain new instance that is not held in the activity's
     * ViewModelStore.
     */
    override fun initViewModel(): LiveAucthenCodeViewModel =
        ViewModelProvider.NewInstanceFactory().create(LiveAucthenCodeViewModel::class.java)

    override fun initView() {
        findViewById<AppCompatImageView>(R.id.iv_black).setOnClickListener {
            supportFinishAfterTransition()
        }
        findViewById<AppCompatTextView>(R.id.tv_title).setText(R.string.host_bind)
        findViewById<AppCompatTextView>(R.id.tv_next).setOnClickListener {
            // Any non-empty text is sent, spaces included; empty input only shows a toast.
            if (findViewById<AppCompatEditText>(R.id.ed_code).text.toString().length > 0) {
                // The button stays disabled while the request runs, so repeated taps send nothing
                // more, and only the failure callback turns it back on.
                findViewById<AppCompatTextView>(R.id.tv_next).isEnabled = false
                viewmodel.livesetInviteCode(
                    findViewById<AppCompatEditText>(R.id.ed_code).text.toString(),
                    {
                        // On success the phone binding screen replaces this one.
                        startActivity(Intent(this, LiveBindPhoneActivity::class.java))
                        supportFinishAfterTransition()
                    },
                    {
                        findViewById<AppCompatTextView>(R.id.tv_next).isEnabled = true
                    })
            } else {
                ToastUtils.show(R.string.please_input_invite_code)
            }
        }
    }

    override fun layoutId() = R.layout.activity_aucthen_code

    override fun initData() {
    }

    override fun initDataObserver() {
    }

    override fun getLoadTarget(): Any {
        return this
    }

    override fun loadFail(i: Int) {

    }

}
