/*
 * Runs a two-step phone verification inside one navigation host: a phone-entry screen, then a
 * code-entry screen. The screens call sendSms and verifySms, which pass the work to the view
 * model. currentPos is shared between the back button and sendSms, and it tracks which screen is
 * showing. When the view model reports a successful check, the activity opens LiveAucthenActivity
 * with the confirmed number and closes itself.
 */
package com.ts.bj.module.liveauthen.activity

import android.content.Intent
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.Navigation
import com.ts.bj.libcommon.base.BaseActivity
import com.ts.bj.libcommon.utils.StringUtils
import com.ts.bj.libcommon.utils.ToastUtils
import com.ts.bj.module.liveauthen.R
import com.ts.bj.module.liveauthen.viewModel.LiveBindPhoneViewModel

class LiveBindPhoneActivity : BaseActivity<LiveBindPhoneViewModel>() {

    /**
     * Set only inside the send-success callback, so it always holds the number the code was
     * actually sent to, and that number is passed on as the "mobile" extra.
     */
    private var phoneMoild = ""
    /**
     * 0 means the phone-entry screen and 1 means the code-entry screen; the back button reads this
     * value.
     */
    private var currentPos = 0


    override fun initViewModel(): LiveBindPhoneViewModel {
        return ViewModelProvider.NewInstanceFactory().create(LiveBindPhoneViewModel::class.java)
    }

    override fun initView() {
        findViewById<AppCompatImageView>(R.id.iv_black).setOnClickListener {
            // On the code screen (currentPos 1), back lowers the value to 0 and navigates to the
            // phone screen instead of closing; only on the phone screen does back close the
            // activity.
            if (currentPos == 0) {
                supportFinishAfterTransition()
            }else{
                currentPos -= 1
                setCurrentFragment(currentPos)
            }

        }
        findViewById<AppCompatTextView>(R.id.tv_title).setText(R.string.host_veri)
    }

    override fun layoutId(): Int {
        return R.layout.activity_live_bind_phone
    }

    override fun initData() {
        viewmodel.getPhoneCode()
    }

    override fun initDataObserver() {
        // Only a true value moves on; a false result leaves the user on the code screen.
        viewmodel.smsVerify.observe(this) {
            if (it) {
                val intent = Intent(this, LiveAucthenActivity::class.java)
                intent.putExtra("mobile", phoneMoild)
                intent.putExtra("current", 0)
                startActivity(intent)
                supportFinishAfterTransition()
            }
        }
    }

    fun sendSms(mobile: String) {
        // A blank or whitespace-only number shows a hint and never reaches the view model.
        if (StringUtils.isSpace(mobile)) {
            ToastUtils.show(R.string.input_phone_tip)
            return
        }
        // The number and step are recorded only when the view model invokes this callback, so a
        // send that never calls back leaves the user on the phone screen.
        viewmodel.setSmsSend(mobile) {
            phoneMoild = mobile
            currentPos = 1
            Navigation.findNavController(
                this,
                R.id.aucthen_bind_phone_nav_host_fragment
            ).navigate(R.id.action_input_phone_code)

        }

    }

    fun verifySms(code: String) {
        viewmodel.toSmsVerify(code)
    }


    /**
     * Only 0 and 1 navigate; any other value just updates currentPos.
     */
    private fun setCurrentFragment(pos: Int) {
        currentPos = pos
        when (pos) {
            0 -> {//发送手机号
                Navigation.findNavController(
                    this,
                    R.id.aucthen_bind_phone_nav_host_fragment
                ).navigate(R.id.action_input_phone)

            }
            1 -> {//输入验证码
                Navigation.findNavController(
                    this,
                    R.id.aucthen_bind_phone_nav_host_fragment
                ).navigate(R.id.action_input_phone_code)
            }
        }
    }


    override fun getLoadTarget(): Any {
        return this
    }

    override fun loadFail(errType: Int) {

    }
}
