/*
 * Runs a sign-up flow of up to four steps inside one navigation host: gender (0), anchor code (1),
 * profile (2) and interests (3). Step changes go through setCurrentFragment, which also sets the
 * title. The ViewModel's LiveData streams drive the flow. A chosen gender triggers a login
 * request. Account info or an uploaded photo moves the flow to a later step. The interest choice
 * sends the profile update, which requests config, which logs into IM and opens the main screen.
 * The observers share the login data (user, type, token, code) and the profile fields (gender,
 * nickname, avatar, birthday) through the activity's fields.
 */
package com.ts.live.anchor.login

import android.view.KeyEvent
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
import com.ts.bj.libcommon.bean.login.UpLoginBean
import com.ts.bj.libcommon.bean.user.RecordItemBean
import com.ts.bj.libcommon.bean.user.UserImage
import com.ts.bj.libcommon.livedatas.SingleEventLiveDataBus
import com.ts.bj.libcommon.manager.AccountManager
import com.ts.bj.libcommon.utils.AppUtils
import com.ts.bj.libcommon.utils.ImageUlits
import com.ts.bj.libcommon.utils.LocalConfig
import com.ts.bj.libcommon.utils.SaveSystemUtil
import com.ts.bj.libcommon.utils.StringUtils
import java.io.File

class PhoneUserInfoActivity : BaseActivity<PhoneUserInfoViewModel>() {
    /**
     * Step now shown, 0 to 3; goBack reads it to decide where back leads.
     */
    private var currentPos = 0
    private var user: String? = null
    private var token: String? = null
    var nickname: String? = null
    private var mAvatar: String? = null
    var gender = 1
    /**
     * Starting step, taken from the intent or from the bean's login_time.
     */
    private var pos = 0
    private var type = 0
    private var usrAvatar: String? = ""
    private var birthday: Long = 0
    private var code = ""
    var item: ArrayList<TagsItem>? = null
    private var userImage: UserImage? = null
    private var tvTitle: AppCompatTextView? = null

    override fun initViewModel(): PhoneUserInfoViewModel {
        // The factory builds the instance directly instead of fetching it from a ViewModelStore,
        // so each call yields a new PhoneUserInfoViewModel.
        return ViewModelProvider.NewInstanceFactory().create(
                PhoneUserInfoViewModel::class.java
        )
    }

    override fun initView() {
        tvTitle = findViewById<AppCompatTextView>(R.id.tv_title).apply {
            setText(R.string.gender_title)
        }
        findViewById<AppCompatImageView>(R.id.iv_black).setOnClickListener { goBack() }
    }

    override fun layoutId(): Int {
        return R.layout.activtiy_phone_user_info
    }

    override fun initData() {
        val intent = intent
        val extras = intent.extras
        // The platform branch fills token and type from the serialized UpLoginBean; the phone
        // branch leaves token null and sets code instead, which later decides which loginRequest
        // form is used.
        if (extras != null && intent.getStringExtra("type") == "platform") {
            val bean: UpLoginBean = extras.getSerializable("user") as UpLoginBean
            user = bean.user
            type = bean.type
            token = bean.token
            nickname = bean.nickname
            mAvatar = bean.avatar
            pos = bean.login_time.toInt()
            gender = bean.gender
            ImageUlits.SaveurlToBitMap(baseContext, mAvatar!!)
        } else {
            code = intent.getStringExtra("code").toString()
            user = intent.getStringExtra("phone").toString()
            pos = intent.getIntExtra("postion", 0)
            gender = intent.getIntExtra("gender", 1)
        }
        // Shows the starting step before tags are requested; gender must already be set here,
        // since it changes how step 1 is handled.
        setCurrentFragment(pos)
        viewmodel.getTagsRequest()

    }

    override fun initDataObserver() {
        viewmodel.accountInfoData.observe(this, { aBoolean ->
            showLoading()
            IMDbHelper.getInstance().initDb(this, aBoolean.uid);
            // Only a gender other than "0" advances the flow. A nonzero birthday also marks the
            // account logged in and deletes the local avatar file before moving on.
            if (aBoolean.gender != "0") {
                if (aBoolean.birthday != 0L) {
                    loadSuccess()
                    AccountManager.getInstances().setIsLogin(true)
                    SensorsDataAPI.sharedInstance().login(aBoolean.uid)
                    File(LocalConfig.getAvatarPath()).delete()
                    setCurrentFragment(currentPos + 1)
                } else {
                    setCurrentFragment(currentPos + 1)
                    loadSuccess()
                }
            } else {
                loadSuccess()
            }
        })
        viewmodel.configLiveData.observe(this,
            { configLiveData ->
                val accountInfo =
                    AccountManager.getInstances().accountInfo
                val uid = accountInfo?.uid
                val im_token = accountInfo?.im_token
                // Without both a uid and an IM token the IM login cannot run, so every activity is
                // closed instead.
                if (uid.isNullOrEmpty() || im_token.isNullOrEmpty()) {
                    finishAllActivities()
                    return@observe
                }
                loginIm(
                    uid,
                    im_token
                ) {
                    // Runs only after the IM login callback. It sends location and Wi-Fi info,
                    // posts true on "Login_from", opens "/main/main" with from_register set and
                    // closes the task's activities below this one.
                    val locationInfo = SaveSystemUtil.getLocationInfo()
                    IMHelper.getInstance().sendUserNetInfoMessage(
                        BaseApplication.sInstance,
                        locationInfo.longitude,
                        locationInfo.latitude,
                        AppUtils.getCurrentWifiName()
                    )
                    SingleEventLiveDataBus.get().with(
                        "Login_from"
                    ).postValue(true)
                    ARouter.getInstance().build("/main/main")
                        .withBoolean("from_register", true).navigation()
                    finishAffinity()
                }
            })
        viewmodel.userGender.observe(this, { userGender ->
            gender = userGender
            // A non-blank code means the phone path: login type 4 with the code. Otherwise the
            // platform type and token from initData are sent, together with the install time and
            // the current time.
            if (!StringUtils.isSpace(code)) {
                viewmodel.loginRequest(user!!,
                    4, "", gender, "", "", 0, code, ArrayList())
            } else {
                viewmodel.loginRequest(
                    user!!,
                    type, token!!, gender, "", "", 0L, ArrayList(), SaveSystemUtil.getInstallTime(),
                    System.currentTimeMillis()
                )
            }
        })

        viewmodel.userAvatar.observe(this, { avatar ->
            val file = File(avatar)
            // Only an existing regular file is uploaded; a missing path is ignored.
            if (file.exists() && file.isFile) {
                viewmodel.uploadAvatar(file)
            }
        })
        viewmodel.userName.observe(this, { name ->
            nickname = name
        })
        viewmodel.userBrithday.observe(this, { brithday ->
            birthday = brithday / 1000
        })
        viewmodel.userLike.observe(this, { selectTags ->
            val recordItems = ArrayList<RecordItemBean>()
            // A photo record is included only once userPhoto has delivered an image.
            if (userImage != null) {
                recordItems.add(
                    RecordItemBean(
                        userImage!!.record.id,
                        userImage!!.record.image,
                        userImage!!.record.status
                    )
                )
            }

            // Uses the avatar URI from userPhoto, the nickname from userName or the platform bean,
            // and the birthday in seconds.
            viewmodel.upUserWinfo(
                usrAvatar!!,
                nickname!!,
                "",
                recordItems,
                selectTags,
                "", "", 1, 1, 1, 1, 1, birthday
            )
        })
        viewmodel.tagsData.observe(this, { tagsBean ->
            item = tagsBean.tags as ArrayList<TagsItem>?

        })
        viewmodel.userPhoto.observe(this,
            { userImageBean ->
                usrAvatar = userImageBean.uri
                userImage = userImageBean
                // A photo upload always jumps straight to the interest step.
                setCurrentFragment(3)
            })
        // Completes registration and then requests config, whose result reaches the configLiveData
        // observer above.
        viewmodel.userWinfo.observe(this,
            { updateUserWinfo ->
                AccountManager.getInstances().setIsLogin(true)
                SensorsDataAPI.sharedInstance()
                    .login(AccountManager.getInstances().uid)
                File(LocalConfig.getAvatarPath()).delete()
                viewmodel.getConfig()
            })
    }

    override fun getLoadTarget(): Any? {
        return this
    }

    override fun loadFail(code: Int) {}
    override fun registerVersionCheck() {}
    /**
     * The hardware back key steps back through the flow rather than leaving the screen at once.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    fun goBack() {
        when (currentPos) {
            3 -> {
                setCurrentFragment(2)
            }
            2 -> {
                // With gender 1, step 1 was never shown, so back from the profile closes the
                // screen.
                if (gender == 1) {
                    supportFinishAfterTransition()
                } else {
                    setCurrentFragment(1)
                }
            }
            1 -> {
                supportFinishAfterTransition()
            }
            0 -> {
                supportFinishAfterTransition()
            }
        }
    }

    /**
     * Maps a requested step to the shown step, then navigates and retitles. For example, with
     * gender 1 and currentPos 0, a request for 1 gives currentPos 2. From currentPos 2, a request
     * for 1 gives 0. Any value outside 0 to 3 is stored without navigating.
     */
    fun setCurrentFragment(pos: Int) {
        // With gender 1 the anchor-code step (position 1) is skipped in either direction
        if (gender == 1) {
            if (pos == 1) {
                if (pos > currentPos) {
                    currentPos = pos + 1
                } else if (pos < currentPos) {
                    currentPos = pos - 1
                }
            } else {
                currentPos = pos
            }
        } else {
            currentPos = pos
        }
        when (currentPos) {
            3 -> {
                tvTitle!!.setText(R.string.like_title)
                Navigation.findNavController(
                    this,
                    R.id.login_nav_host_fragment
                ).navigate(R.id.action_LikeFragment)
            }
            2 -> {
                tvTitle!!.setText(R.string.profile_title)
                Navigation.findNavController(
                    this,
                    R.id.login_nav_host_fragment
                ).navigate(R.id.action_UserInfoFragment)
            }
            1 -> {
                tvTitle!!.setText(R.string.host_bind)
                Navigation.findNavController(
                    this,
                    R.id.login_nav_host_fragment
                ).navigate(R.id.action_AnchorCodeFragment)
            }
            0 -> {
                tvTitle!!.setText(R.string.gender_title)
                Navigation.findNavController(this, R.id.login_nav_host_fragment).navigate(
                    R.id.action_GenderFragment
                )
            }
        }
    }

}
