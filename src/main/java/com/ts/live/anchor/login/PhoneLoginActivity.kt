/*
 * Runs the phone-number login flow. A nav host shows two steps, phone entry at position 0 and code
 * entry at position 1, and the back arrow steps back through them before closing. verifySms asks
 * the view model to check the code, and a true smsVerify result leads to loginRequest. The
 * returned account decides where to go next. A gender of "0" or a zero birthday sends the user to
 * PhoneUserInfoActivity. Any other account is stored, logged in to analytics, the IM database and
 * IM, and config is then fetched. If the stored account passes the same checks again, the main
 * route opens.
 */
package com.ts.live.anchor.login

import android.content.Intent
import android.util.Log
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.Navigation
import com.alibaba.android.arouter.launcher.ARouter
import com.jalrivio.lib.im.IMHelper
import com.jalrivio.lib.im.db.IMDbHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import com.ts.bj.libcommon.base.BaseActivity
import com.ts.bj.libcommon.base.BaseApplication
import com.ts.bj.libcommon.bean.login.TagsItem
import com.ts.bj.libcommon.livedatas.SingleEventLiveDataBus
import com.ts.bj.libcommon.manager.AccountManager
import com.ts.bj.libcommon.utils.AppUtils
import com.ts.bj.libcommon.utils.SaveSystemUtil
import com.ts.bj.libcommon.utils.StringUtils
import com.ts.bj.libcommon.utils.ToastUtils
import com.whatsapp.otp.android.sdk.WhatsAppOtpHandler
import io.branch.referral.util.BRANCH_STANDARD_EVENT
import io.branch.referral.util.BranchEvent

class PhoneLoginActivity : BaseActivity<PhoneLoginViewModel>() {
    override fun initViewModel(): PhoneLoginViewModel {
        return ViewModelProvider.NewInstanceFactory().create(PhoneLoginViewModel::class.java)
    }

    override fun initView() {
        // Back at step 0 closes the screen. From step 1 it lowers currentPos and navigates to the
        // earlier step.
        findViewById<AppCompatImageView>(R.id.iv_black).setOnClickListener {
            if (currentPos == 0) {
                supportFinishAfterTransition()
            } else {
                currentPos--
                setCurrentFragment(currentPos)
            }
        }
        findViewById<AppCompatTextView>(R.id.tv_title).setText(R.string.login_title)
    }

    override fun loadFail(errorCode: Int) {
    }

    override fun getLoadTarget(): Any {
        return this
    }

    override fun layoutId(): Int {
        return R.layout.activity_anchor_login_phone
    }

    override fun registerVersionCheck() {
    }

    /**
     * Fetches the phone code through the view model and sends the OTP intent to WhatsApp, so that
     * OtpCodeReceiver can later pick up the code.
     */
    override fun initData() {
        viewmodel.getPhoneCode()
        val whatsAppOtpHandler = WhatsAppOtpHandler()
        whatsAppOtpHandler.sendOtpIntentToWhatsApp(this)
        whatsAppOtpHandler.isWhatsAppInstalled(this)
    }

    /**
     * currentPos tracks the visible step. phoneMoild and phoneModilCode are public and never
     * assigned in this class. They are joined as code + "+" + number, for example "44" and "7700"
     * give "44+7700".
     */
    var currentPos: Int = 0
    var phoneMoild: String = ""
    var phoneModilCode: String = ""

    private var phoneCode = ""

    /**
     * Only 0 and 1 cause navigation. Any other value still updates currentPos but leaves the
     * screen where it is.
     */
    fun setCurrentFragment(pos: Int) {
        this.currentPos = pos

        when (pos) {
            0 -> {
                Navigation.findNavController(
                    this,
                    R.id.aucthen_login_phone_nav_host_fragment
                ).navigate(R.id.action_input_phone)
            }
            1 -> {
                Navigation.findNavController(
                    this,
                    R.id.aucthen_login_phone_nav_host_fragment
                ).navigate(R.id.action_input_phone_code)
            }
        }
    }

    /**
     * A blank or whitespace-only number shows a toast and returns early.
     */
    fun sendSms(mobile: String) {
        if (StringUtils.isSpace(mobile)) {
            ToastUtils.show(R.string.input_phone_tip)
            return
        }
    }


    fun verifySms(code: String) {
        // fixed test account logs in without SMS verification
        if (phoneModilCode == "60" && phoneMoild == "12345678900") {
            phoneCode = "000000"
            val arrayListOf = arrayListOf<TagsItem>()

            viewmodel.loginRequest(
                phoneModilCode + "+" + phoneMoild, 4, "", 0, "", "", 0,
                phoneCode, arrayListOf
            )

        } else {
            // The code is kept in phoneCode so it can go into the login request and the
            // PhoneUserInfoActivity extras after verification succeeds.
            phoneCode = code
            viewmodel.toSmsLoginVerify(code, phoneMoild, phoneModilCode)
        }
    }

    override fun initDataObserver() {
        // A true result sends the login with type 4 and an empty tag list. A false result only
        // shows the check-failed toast.
        viewmodel.smsVerify.observe(this) {
            if (it) {
                val arrayListOf = arrayListOf<TagsItem>()
                viewmodel.loginRequest(
                    phoneModilCode + "+" + phoneMoild, 4, "", 0, "", "", 0,
                    phoneCode, arrayListOf
                )
            } else {
                ToastUtils.show(R.string.check_fail)
            }
        }

        viewmodel.accountInfoData.observe(this) {
            Log.i("initDataObserver----", it.toString())

            // postion becomes 2 when gender is "1" and 1 for any other value. Gender "0" leaves
            // before postion is used, so in practice 1 covers the remaining genders.
            val postion = if (it.gender == "1") {
                2
            } else {
                1
            }

            // For a gender of "0", the user-info screen opens with position 0 and gender 0, and
            // this activity finishes without storing the account.
            if (it.gender == "0") {
                startActivity(Intent(this,PhoneUserInfoActivity::class.java).apply {
                    putExtra("code",phoneCode)
                    putExtra("phone", phoneModilCode + "+" + phoneMoild)
                    putExtra("postion",0)
                    putExtra("gender", 0)
                })

                finish()
                return@observe
            }

            // When the birthday is 0, the account is stored first so the next screen can read it.
            // The gender string is passed on as an Int.
            if (it.birthday == 0L){
                AccountManager.getInstances().setAccountInfo(it)
                startActivity(Intent(this,PhoneUserInfoActivity::class.java).apply {
                    putExtra("code",phoneCode)
                    putExtra("phone", phoneModilCode + "+" + phoneMoild)
                    putExtra("postion",postion)
                    putExtra("gender", it.gender.toInt())
                })

                finish()
                return@observe
            }


            // This event is logged only for accounts that reach the full login, after both early
            // exits.
            BranchEvent(BRANCH_STANDARD_EVENT.LOGIN)
                .setDescription("login type = 4")
                .setCustomerEventAlias("login success").logEvent(BaseApplication.sInstance)

            // The order matters here. The account and login flag are set before the IM database is
            // opened for this uid and before the analytics login.
            AccountManager.getInstances().setAccountInfo(it)
            AccountManager.getInstances().setIsLogin(true)
            IMDbHelper.getInstance().initDb(this, it.uid)

            SensorsDataAPI.sharedInstance().login(it.uid)

            // Config is requested only from the IM login callback, so the configLiveData observer
            // runs after IM login.
            this.loginIm(it.uid, it.im_token) {
                viewmodel.getConfig()
            }
        }

        viewmodel.configLiveData.observe(this) {
            // Checks the stored account again, not the reply. If the gender is "0" or the birthday
            // is 0, the user still goes to the user-info screen instead of main.
            if (AccountManager.getInstances().getGender() == "0" || AccountManager.getInstances().accountInfo?.birthday == 0L) {
                startActivity(Intent(this,PhoneUserInfoActivity::class.java).apply {
                    putExtra("code",phoneCode)
                    putExtra("phone", phoneModilCode + "+" + phoneMoild)
                    putExtra("postion",0)
                    putExtra("gender",0)
                })
                finish()
            } else {
                //初始化用户的网络信息
                val infoBean = SaveSystemUtil.getLocationInfo()
                IMHelper.getInstance().sendUserNetInfoMessage(
                    BaseApplication.sInstance,
                    infoBean.longitude,
                    infoBean.latitude,
                    AppUtils.getCurrentWifiName()
                )

                // Posts a one-time Login_from event just before opening the main route through
                // ARouter.
                SingleEventLiveDataBus.get().with("Login_from").postValue(true)
                ARouter.getInstance().build("/main/main").navigation()
            }
        }
    }


}
