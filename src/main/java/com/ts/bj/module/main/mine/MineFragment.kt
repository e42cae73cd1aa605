/*
 * Drives the "mine" tab. It loads the user center, task, anchor stats and app config through
 * MineViewModel, then fills the header, the balance card, the task card and a RecyclerView of menu
 * rows. initView binds views and builds the fixed row list, initDataObserver wires the ViewModel
 * LiveData and LiveDataBus events, and initConfigViews turns the server config into the set of
 * visible rows. Row visibility lives in mineItemData by fixed index, set first by account state in
 * initView and then overridden by config. A verification prompt is raised only after both a
 * verification result and an update-cancel event have arrived.
 */
package com.ts.bj.module.main.mine

import android.annotation.SuppressLint
import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.graphics.Paint
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.binioter.guideview.Component
import com.binioter.guideview.Guide
import com.binioter.guideview.GuideBuilder
import com.jalrivio.lib.im.IMHelper
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import com.ts.bj.libcommon.base.BaseApplication
import com.ts.bj.libcommon.base.BaseFragment
import com.ts.bj.libcommon.base.KeFuWebActivity
import com.ts.bj.libcommon.bean.config.ConfigBean
import com.ts.bj.libcommon.bean.config.ConfigListBean
import com.ts.bj.libcommon.bean.user.UserCenterBean
import com.ts.bj.libcommon.im.event.IMEvent
import com.ts.bj.libcommon.livedatas.LiveDataBus
import com.ts.bj.libcommon.manager.AccountManager
import com.ts.bj.libcommon.manager.ConfigManager
import com.ts.bj.libcommon.picture.GlideEngine
import com.ts.bj.libcommon.utils.AppUtils
import com.ts.bj.libcommon.utils.SaveSystemUtil
import com.ts.bj.libcommon.utils.StringUtils
import com.ts.bj.libcommon.utils.TSLog
import com.ts.bj.libcommon.utils.ToastUtils
import com.ts.bj.libcommon.utils.UIUtil
import com.ts.bj.libcommon.widget.CustomImageView
import com.ts.bj.libcommon.widget.FontTextView
import com.ts.bj.module.main.R
import com.ts.bj.module.main.activity.ChargeActivity
import com.ts.bj.module.main.activity.MainActivity
import com.ts.bj.module.main.activity.ProfileActivity
import com.ts.bj.module.main.mine.guide.list.AnchorGuideHomeActivity
import com.ts.bj.module.main.mine.task.MyTaskCenterActivity
import com.ts.bj.module.main.widget.MyDashBoardView
import io.rong.imkit.userinfo.RongUserInfoManager
import io.rong.imlib.model.UserInfo

class MineFragment : BaseFragment<MineViewModel>() {

    companion object {
        fun newInstance(): MineFragment {
            return MineFragment()
        }
    }

    var avatar: CustomImageView? = null
    var edit: AppCompatImageView? = null
    var name: AppCompatTextView? = null
    var ageGender: LinearLayout? = null
    var gender: AppCompatImageView? = null
    var age: AppCompatTextView? = null
    var userId: AppCompatTextView? = null
    var copy: AppCompatImageView? = null
    var blance: AppCompatTextView? = null
    var charge: AppCompatTextView? = null
    var taskContent: AppCompatTextView? = null
    var taskCheck: AppCompatTextView? = null
    var conTask: ConstraintLayout? = null
    var conCharge: ConstraintLayout? = null
    var cardView: RecyclerView? = null
    var linDataView: ConstraintLayout? = null
    var averageDataView: ConstraintLayout? = null
    var averageProgressView: MyDashBoardView? = null
    var averageScoreView: AppCompatTextView? = null
    var averageLevelView: AppCompatTextView? = null
    var averageQuestionView: AppCompatImageView? = null
    /**
     * Set in initView by casting the host activity, so this fragment must be hosted by
     * MainActivity; initRecy passes it to the adapter with !!.
     */
    var mainActivity: MainActivity? = null
    /**
     * Latest user center result. Until the first response arrives, the edit button does nothing
     * and the copy button copies nothing.
     */
    var bean: UserCenterBean? = null

    private var email: String? = null

    /**
     * Becomes true when the update-cancel event names the host activity. It is paired with
     * needAuthentication so goToAuthentication fires only once both have happened, in either
     * order.
     */
    var updateFinish: Boolean = false
    /**
     * Set when a user with gender "2" and verification "0" needs to re-verify; see updateFinish
     * for how the two are paired.
     */
    var needAuthentication: Boolean = false

    /**
     * Limits the verification check in the user center observer to the first response after
     * initData. initData resets it, so later refetches do not prompt again.
     */
    var firstRefuse: Boolean = true

    override fun initArguments() {
    }

    /**
     * Each time the fragment becomes visible in the anchor package with gender "2", task and user
     * center data are fetched again so the task card and balance stay current.
     */
    override fun supportVisible() {
        super.supportVisible()
        if ("com.ts.lisa.anchor" == AppUtils.getAppPackageName() && AccountManager.getInstances().gender == "2"){
            viewmodel?.getTaskUserCenter()
            viewmodel?.getUserCenter()
        }
    }

    /**
     * Starts every first-load request; the results arrive in the observers registered in
     * initDataObserver.
     */
    override fun initData() {
        firstRefuse = true
        viewmodel?.getUserCenter()
        showLoading()
        refreshTask()
        if (AppUtils.appIsLisaAnchor() && AccountManager.getInstances().gender == "2") {
            viewmodel?.loadAnchorData()
        }
        // A cached config is applied at once. Otherwise a fetch is requested, and the rows keep
        // the state chosen in initView until one of the config observers delivers a list.
        val configBean = ConfigManager.getInstances().mConfigBean
        if (configBean != null) {
            initConfigViews(configBean.list)
        } else {
            ConfigManager.getInstances().getConfig()
        }
    }

    override fun layoutId(): Int {
        return R.layout.fragment_mine
    }

    /**
     * Title of the balance card, replaced by the title of the "diamond" config item.
     */
    private var tvTopDiamond: AppCompatTextView? = null //我的钻石

    @SuppressLint("NotifyDataSetChanged")
    override fun initView(view: View) {
        mainActivity = activity as MainActivity
        avatar = view.findViewById(R.id.iv_avatar)
        edit = view.findViewById(R.id.iv_edit)
        name = view.findViewById(R.id.me_nick_name)
        ageGender = view.findViewById(R.id.lin_user_age_gender)
        gender = view.findViewById(R.id.iv_gender)
        age = view.findViewById(R.id.tv_age)
        userId = view.findViewById(R.id.user_id)
        copy = view.findViewById(R.id.iv_copy)
        blance = view.findViewById(R.id.tv_blance)
        charge = view.findViewById(R.id.go_charge)
        conTask = view.findViewById(R.id.con_mine_task)
        conCharge = view.findViewById(R.id.con_mine_charge)
        taskContent = view.findViewById(R.id.tv_task_content)
        taskCheck = view.findViewById(R.id.tv_task_check)
        cardView = view.findViewById(R.id.card_view)
        linDataView = view.findViewById(R.id.lin_data)
        averageDataView = view.findViewById(R.id.average_data)
        averageProgressView = view.findViewById(R.id.average_progress)
        averageScoreView = view.findViewById(R.id.average_score)
        averageLevelView = view.findViewById(R.id.average_level)
        averageQuestionView = view.findViewById(R.id.average_question)
        mCustomerServiceTv = view.findViewById(R.id.content)
        mCustomerServiceTv?.paint?.flags = Paint.UNDERLINE_TEXT_FLAG
        mCustomerServiceTv?.text = StringUtils.getHtmlText(getString(R.string.main_usercenter_customer_service))
        // The page opens only after the "contact" config item has stored a non-blank customer URL;
        // before config arrives the tap does nothing.
        mCustomerServiceTv?.setOnClickListener {
            TSLog.e("TEST========" + AccountManager.getInstances().customerUrl)
            if (!StringUtils.isSpace(AccountManager.getInstances().customerUrl)) {
                val intent = Intent(context, KeFuWebActivity::class.java)
                startActivity(intent)
            }
        }
        email = getString(R.string.main_usercenter_customer_service_email)
        tvTopDiamond = view.findViewById(R.id.tv_my_dia)
        // Must run before the visibility block below, which indexes mineItemData. The list starts
        // empty, so those index writes would throw without it.
        initRecy()

        //判断渠道包
        if (AppUtils.getAppPackageName() == "com.ts.lisa.anchor" && AccountManager.getInstances().gender == "2"){
            linDataView?.visibility = View.GONE
            averageDataView?.visibility = View.GONE
            cardView?.translationY = 0f
        }else{
            linDataView?.visibility = View.GONE
            averageDataView?.visibility = View.GONE
            cardView?.translationY = -UIUtil.dip2px(20).toFloat()
        }

        taskCheck?.setOnClickListener {
            SensorsDataAPI.sharedInstance().track("my_task")
            val intent = Intent(requireActivity(), MyTaskCenterActivity::class.java)
            requireActivity().startActivity(intent)
        }
        copy?.setOnClickListener {
            // Copies only once a user center response carrying a uid has been stored in bean.
            bean?.user_detail?.uid?.let { it1 -> mineCopy(it1) }
        }
        edit?.setOnClickListener {
            // Profile editing is blocked while showSmallWindows is set, and it needs bean loaded
            // because the whole bean travels as the "userbean" extra.
            if (!BaseApplication.sInstance.showSmallWindows) {
                if (bean != null) {
                    val intent = Intent(requireContext(), ProfileActivity::class.java)
                    intent.putExtra("userbean", bean!!)
                    startActivity(intent)
                }
            }
        }
        charge?.setOnClickListener {
            // Records the shop entry point before ChargeActivity opens.
            BaseApplication.sInstance.diaShopFrom = "my"
            val intent = Intent(requireActivity(), ChargeActivity::class.java)
            requireActivity().startActivity(intent)
        }
        avatar?.setOnLongClickListener {
            // Returning true consumes the long press, so no further long-click handling runs.
            return@setOnLongClickListener true
        }
        averageQuestionView?.setOnClickListener {
            mContext?.let { it1 -> MineAverageTipDialog(it1).show() }
        }

//审核
        if (AccountManager.getInstances().certification == 2) {
            mineItemData[4].enable = false
            mineItemData[3].enable = true
            mineItemData[2].enable = true
        } else {
            if (AccountManager.getInstances().gender == "2") {
                //主播隐藏 我的金币
                if (AppUtils.getAppPackageName() == "com.ts.lisa.live") {
                    mineItemData[4].enable = true
                    mineItemData[3].enable = false
                    mineItemData[2].enable = false
                }else if (AppUtils.getAppPackageName() == "com.ts.lisa.anchor"){
                    mineItemData[4].enable = false
                    mineItemData[3].enable = true
                    mineItemData[2].enable = true
                    mineItemData[0].enable = false
                }
            } else {
                mineItemData[4].enable = true
                mineItemData[3].enable = false
                mineItemData[2].enable = false
            }

        }
        itemAdapter?.notifyDataSetChanged()
        // Load-more is disabled because the menu is a fixed list.
        requireView().findViewById<SmartRefreshLayout>(R.id.smart_layout)?.setEnableLoadMore(false)
        requireView().findViewById<SmartRefreshLayout>(R.id.smart_layout)
            ?.setOnRefreshListener {
                // Pull-to-refresh repeats the initData requests and adds a config fetch whose
                // result comes back through getConfigData. The spinner stops in the userCenterBean
                // observer or in loadFail.
                viewmodel?.getUserCenter()
                if (AppUtils.appIsLisaAnchor() && AccountManager.getInstances().gender == "2") {
                    viewmodel?.loadAnchorData()
                }
                refreshTask()
                viewmodel?.getConfig()
            }
        requireView().findViewById<SmartRefreshLayout>(R.id.smart_layout)?.setEnableLoadMore(false)
    }

    private fun initRecy() {
        // Row order is a contract: initView and initConfigViews address rows by position (0 money
        // through 10 setting), so inserting or reordering entries here shifts every hard-coded
        // index. Only faq and setting start enabled.
        mineItemData = mutableListOf(
            MineItemBean(R.mipmap.main_mine_anchor_guide, getString(R.string.main_anchor_guide), "", "money", false),
            MineItemBean(
                R.mipmap.mine_share_friends,
                getString(R.string.main_share_to_friend),
                getString(R.string.maint_share_make),
                "invite", false
            ),
            MineItemBean(R.mipmap.main_mine_phrase, getString(R.string.mine_phrase), "", "phrase", false),
            MineItemBean(R.mipmap.main_mine_income, getString(R.string.my_income), "", "income", false),
            MineItemBean(R.mipmap.ic_mine_wallet, getString(R.string.my_coins), "", "balance", false),
            MineItemBean(R.mipmap.icon_live_aucthon, getString(R.string.my_verification), "", "verification", false),
            MineItemBean(R.mipmap.icon_share, "Share", "", "share", false),
            MineItemBean(R.mipmap.icon_faq, getString(R.string.my_faq), "", "faq", true),
            MineItemBean(R.mipmap.icon_face_beauty, getString(R.string.my_face_beauty), "", "face", false),
            MineItemBean(R.mipmap.user_icon_agent, getString(R.string.user_commission_title), "", "commission", false),
            MineItemBean(R.mipmap.icon_set, getString(R.string.my_set), "", "setting", true),
        )
        cardView?.layoutManager = LinearLayoutManager(requireContext())
        // The !! relies on initView having set mainActivity, which it does before calling
        // initRecy.
        itemAdapter = MineItemAdapter(mainActivity!!, this, R.layout.item_mine)
        cardView?.adapter = itemAdapter
    }

    /**
     * Holds every possible row, enabled or not; initConfigViews hands only the enabled ones to the
     * adapter.
     */
    private var mineItemData: MutableList<MineItemBean> = mutableListOf()

    var itemAdapter: MineItemAdapter? = null
    var mCustomerServiceTv: AppCompatTextView? = null

    /**
     * Link of the "faq" config item, which is forwarded to the adapter.
     */
    var termsUrl = ""

    /**
     * Copies the given text to the system clipboard as plain text with no label, then confirms
     * with a toast.
     */
    fun mineCopy(data: String) {
        val mClipboardManager =
            requireContext().getSystemService(Activity.CLIPBOARD_SERVICE) as ClipboardManager
        val mClipData = ClipData.newPlainText(null, data)
        mClipboardManager.setPrimaryClip(mClipData)

        ToastUtils.show(R.string.copy_success)
    }

    override fun initViewModel(): MineViewModel {
        return ViewModelProvider(this).get(MineViewModel::class.java)
    }

    /**
     * Only stops the pull-to-refresh spinner. The error code is not used and no message is shown.
     */
    override fun loadFail(code: Int) {
        if (requireView().findViewById<SmartRefreshLayout>(R.id.smart_layout)?.isRefreshing == true) {
            requireView().findViewById<SmartRefreshLayout>(R.id.smart_layout)?.finishRefresh()
        }
    }

    var mGuide: Guide? = null
    /**
     * Builds the highlight guide around v but does not show it. Showing goes through
     * anchorGuideData, so it happens only if the fragment is visible at build time, via the
     * observer in initDataObserver.
     */
    fun showGuideTip(v: View) {
        mGuide = GuideBuilder()
            .setTargetView(v)
            .setAlpha(150)
            .setHighTargetCorner(20)
            .setOnVisibilityChangedListener(object : GuideBuilder.OnVisibilityChangedListener {
                override fun onShown() {}
                // Dismissal records that the tip has been shown and opens the anchor guide list,
                // so closing the tip always leads there.
                override fun onDismiss() {
                    SaveSystemUtil.saveShowGuideTip()
                    val intent = Intent(context, AnchorGuideHomeActivity::class.java)
                    startActivity(intent)
                }
            })
            .addComponent(object : Component {
                override fun getView(inflater: LayoutInflater?): View {
                    var innerView: View? = null
                    if (inflater != null) {
                        innerView = inflater.inflate(R.layout.layout_main_guide_tip, null)
                    }
                    // Falls back to an empty TextView when no inflater is supplied, since getView
                    // must return a non-null View.
                    return if (innerView == null) TextView(mContext) else innerView
                }

                override fun getAnchor(): Int {
                    return 2
                }

                override fun getFitPosition(): Int {
                    return 32
                }

                override fun getXOffset(): Int {
                    return 0
                }

                override fun getYOffset(): Int {
                    return -20
                }
            })
            .createGuide()
        if (supportVisible) {
            viewmodel?.anchorGuideData?.postValue(true)
        }
    }


    @Suppress("DEPRECATION")
    override fun initDataObserver() {
        // Shows the guide built by showGuideTip. mGuide is null before that call, so a true value
        // arriving earlier shows nothing.
        viewmodel?.anchorGuideData?.observe(this) {
            if (it) {
                mGuide?.show(mActivity as Activity?)
            }
        }
        // Fills the anchor stats panel; these stats are fetched only for the anchor app with
        // gender "2".
        viewmodel?.anchorData?.observe(this) {
            requireView().findViewById<AppCompatTextView>(R.id.tv_data_title)?.text = it.title
            requireView().findViewById<AppCompatTextView>(R.id.id_data_content)?.text = it.content
            requireView().findViewById<FontTextView>(R.id.tv_reply_rate)?.text = it.reply_rate
            requireView().findViewById<FontTextView>(R.id.tv_answer_num)?.text = it.connect_rate
        }

        // Runs only while the "diamond" config is enabled. An ok response shows the task card with
        // its server text and hides the charge card; otherwise the charge card shows. Either way,
        // linDataView is re-anchored below whichever card is visible and aligned to it.
        viewmodel?.userTaskCenterBean?.observe(this) {
            if (isDiamond) {
                val guideParams = linDataView?.layoutParams as ConstraintLayout.LayoutParams
                if (it.ok) {
                    conTask?.visibility = View.VISIBLE
                    conCharge?.visibility = View.GONE
                    taskCheck?.text = it.button_text
                    taskContent?.text = it.text
                    guideParams.topToBottom = conTask!!.id
                    guideParams.startToStart = conTask!!.id
                    guideParams.endToEnd = conTask!!.id
                } else {
                    conCharge?.visibility = View.VISIBLE
                    conTask?.visibility = View.GONE
                    guideParams.topToBottom = conCharge!!.id
                    guideParams.startToStart = conCharge!!.id
                    guideParams.endToEnd = conCharge!!.id
                }
                linDataView?.layoutParams = guideParams
            }
        }

        // After a verification commit, the user center is refetched so the on-screen verification
        // state updates.
        viewmodel?.upAucthenCommit?.observe(this) {
            viewmodel?.getUserCenter()
        }

        viewmodel?.userCenterBean?.observe(this) {
            // Stopping the spinner here ends a pull-to-refresh once the main data is back.
            requireView().findViewById<SmartRefreshLayout>(R.id.smart_layout)?.finishRefresh()
            var url = ""
            // Shares the result through AccountManager and passes the gender to IMHelper as a
            // string.
            AccountManager.getInstances().setUserCenterBean(it)
            IMHelper.getInstance().gender = it.user_detail?.gender.toString()

            val ability = it.ability
            if (null != ability) {
                val ratio = ability.ratio
                averageProgressView?.setProgress(ratio?.toFloat() ?: 0f)
                averageScoreView?.text = ability.ability_score.toString()
                // The level comes from ratio, with null treated as 0: below 33 is low, 33 through
                // 66 is middle, above 66 is high. For example, 20 gives low, 50 gives middle and
                // 67 gives high, while null shows 0 progress and low.
                averageLevelView?.text = if ((ratio ?: 0) < 33){
                    getString(R.string.average_score_level_low)
                }else if ((ratio ?: 0) in 33..66){
                    getString(R.string.average_score_level_middle)
                }else getString(R.string.average_score_level_hight)
            }

            val userDetail = it.user_detail
            if (userDetail != null) {
                //判断主播是否认证不通过后让其去认证
                if (userDetail.gender == "2" && userDetail.verification == "0" && firstRefuse) {
                    firstRefuse = false
                    if (AppUtils.getAppPackageName() == "com.ts.lisa.live"){
                        needAuthentication = true
                        // Nothing happens yet unless the update-cancel event has already set
                        // updateFinish.
                        goToAuthentication(needAuthentication, updateFinish)
                    }else if (AppUtils.getAppPackageName() == "com.ts.lisa.anchor"){
                        if (!it.pass_live_person){
                            needAuthentication = true
                            goToAuthentication(needAuthentication, updateFinish)
                        }else{
                            if (!StringUtils.isSpace(SaveSystemUtil.getInviteCode())){
                                viewmodel?.upAucthenCommit()
                            }
                        }
                    }
                }

                bean = it
                itemAdapter?.setCenterBean(it)
                // The avatar uses the thumbnail of the first photo when that photo has a non-blank
                // image. Otherwise a gender placeholder is set and url stays empty, so the empty
                // value is what AccountManager and the IM cache receive below.
                if (!userDetail.photos.isNullOrEmpty() && !StringUtils.isSpace(userDetail.photos!![0].image)) {
                    url = GlideEngine.ossThumb(userDetail.photos!![0].image)
                    GlideEngine.createGlideEngine().loadImage(requireContext(), url, avatar!!)
                } else {
                    avatar?.setImageResource(
                        when (userDetail.gender) {
                            "2" -> R.mipmap.mine_famale
                            else -> R.mipmap.mine_male
                        }
                    )
                }
                name?.text = userDetail.nickname.trim()
                userId?.text = "ID: ${userDetail.uid}"
                UIUtil.genderLayout(userDetail.gender, gender!!, ageGender!!)
                age?.text = userDetail.age
                TSLog.e("USER", "uid == ${userDetail.uid}  nickname == ${userDetail.nickname} url == $url")
                AccountManager.getInstances().setAvatar(url)
                AccountManager.getInstances().setNickname(userDetail.nickname)
                // Refreshes the IM library's cached profile for this uid so chat screens use the
                // new nickname and avatar.
                RongUserInfoManager.getInstance().refreshUserInfoCache(
                    UserInfo(
                        userDetail.uid,
                        userDetail.nickname.trim(),
                        Uri.parse(url)
                    )
                )
            }
            // The balance shows the diamond value from currency_brief and is left unchanged when
            // that part is missing.
            if (it.currency_brief != null) {
                blance?.text = it.currency_brief?.diamond
            }
        }

        // A blank message triggers a full refetch of the user center and task. A non-blank message
        // is taken as the new balance text and shown directly.
        LiveDataBus.get().with("refresh_blance", IMEvent::class.java).observe(this) {
            if (StringUtils.isSpace(it.message)) {
                viewmodel?.getUserCenter()
                refreshTask()
            } else {
                blance?.text = it.message
            }
        }

        //处理配置文件，根据时候允许，显示对应
        LiveDataBus.get().with("/common/config", ConfigBean::class.java).observe(this) { configBean ->
            loadSuccess()
            TSLog.e("API_COMMON_CONFIG", "=====ConfigBean====$configBean")
            val configJson = SaveSystemUtil.configInfo
            if (configBean.success) {
                ConfigManager.getInstances().mConfigStr = configJson
                initConfigViews(configBean.list)
            }
        }

        LiveDataBus
            .get()
            .with("liveDataBusUpdateCancel", String::class.java)
            .observe(this) { o: String? ->
                TSLog.e("updateInfo: LIVE_DATA_BUS_UPDATE_CANCEL")
                // Only events carrying the host activity's class name count. They set updateFinish
                // and retry the verification prompt, which fires if needAuthentication is already
                // set.
                if (o == activity?.javaClass?.name) {
                    updateFinish = true
                    goToAuthentication(needAuthentication, updateFinish)
                }
            }

        LiveDataBus
            .get()
            .with("liveDataBusUpdateUserCenter", String::class.java)
            .observe(this) {
                TSLog.e("updateInfo: LIVE_DATA_BUS_UPDATE_USERCENTER")
                // Any user-center update event triggers a full refetch.
                viewmodel?.getUserCenter()
            }
        //将系应用切到前台刷新列表
        LiveDataBus.get().with("appliaction_reception", Boolean::class.java)
            .observe(this) {
                // When the app returns to the foreground, only the refresh spinner is stopped; no
                // data is fetched here.
                if (it) {
                    requireView().findViewById<SmartRefreshLayout>(R.id.smart_layout).finishRefresh()
                }
            }
        // Result of the pull-to-refresh config fetch; an empty or null list leaves the rows
        // unchanged.
        viewmodel?.getConfigData?.observe(this) {
            if (!it.list.isNullOrEmpty()) {
                initConfigViews(it.list)
            }
        }

    }

    /**
     * Mirrors the enable flag of the "diamond" config item. It stays true until config says
     * otherwise, so the task and charge cards swap in the userTaskCenterBean observer.
     */
    private var isDiamond = true

    /**
     * Only the "profile" module is read. Each item mark sets the enable flag and title of its
     * fixed row, overwriting what initView chose, and a mark with no case is ignored. The invite
     * row is forced off for gender "1", and the guide row for any gender but "2". Finally the
     * enabled rows, in initRecy order, become the adapter's new list; for example, if only faq and
     * setting are enabled, the menu shows just those two rows.
     */
    private fun initConfigViews(configlist: List<ConfigListBean>?) {
        configlist?.forEach {
            if (it.module == "profile") {
                it.list?.forEach { configItemBean ->
                    when (configItemBean.mark) {
                        "faq" -> {
                            mineItemData[7].enable = configItemBean.enable
                            mineItemData[7].itemName = configItemBean.title
                        }
                        "verification" -> {
                            mineItemData[5].enable = configItemBean.enable
                            mineItemData[5].itemName = configItemBean.title
                        }
                        "setting" -> {
                            mineItemData[10].enable = configItemBean.enable
                            mineItemData[10].itemName = configItemBean.title
                        }
                        "income" -> {
                            mineItemData[3].enable = configItemBean.enable
                            mineItemData[3].itemName = configItemBean.title
                        }
                        "invite" -> {
                            mineItemData[1].enable = configItemBean.enable
                            mineItemData[1].itemName = configItemBean.title
                            if (AccountManager.getInstances().gender == "1"){
                                mineItemData[1].enable = false
                            }
                        }
                        "phrase" -> {
                            mineItemData[2].enable = configItemBean.enable
                            mineItemData[2].itemName = configItemBean.title
                        }
                        "balance" -> {
                            mineItemData[4].enable = configItemBean.enable
                            mineItemData[4].itemName = configItemBean.title
                        }
                        "money" -> {
                            mineItemData[0].enable = configItemBean.enable
                            mineItemData[0].itemName = configItemBean.title
                            if (AccountManager.getInstances().gender != "2"){
                                mineItemData[0].enable = false
                            }
                        }
                        "contact" -> {
                            //客服链接
                            AccountManager.getInstances().customerUrl = configItemBean.link
                        }
                        "face" -> {
                            mineItemData[8].enable = configItemBean.enable
                            mineItemData[8].itemName = configItemBean.title

                            //根据配置界面 拿出美颜项 进行存储，用于判断是否显示美颜
                            SaveSystemUtil.saveFaceBeautyEnable(configItemBean.enable)
                        }
                        "commission" -> {
                            mineItemData[9].enable = configItemBean.enable
                            mineItemData[9].itemName = configItemBean.title
                        }
                        "diamond" -> {
                            //我的钻石
                            tvTopDiamond?.text = configItemBean.title
                            // Also gates the userTaskCenterBean observer, which re-lays out the
                            // cards only while this is true.
                            isDiamond = configItemBean.enable
                            if (configItemBean.enable) {
                                conCharge?.visibility = View.VISIBLE
                            }else{
                                conCharge?.visibility = View.GONE
                            }
                        }
                    }
                    // The faq link reaches the adapter here, separately from the row title and
                    // enable flag set above.
                    if (configItemBean.mark == "faq") {
                        termsUrl = configItemBean.link
                        itemAdapter?.setTermsUrl(termsUrl)
                    }
                }
            }
        }

        // Kept separate from mineItemData so that disabled rows remain available for a later
        // config that re-enables them.
        val newList: MutableList<MineItemBean> = mutableListOf()
        for (item in mineItemData) {
            if (item.enable) {
                newList.add(item)
            }
        }
        itemAdapter?.setNewInstance(newList)
    }

    /**
     * Task data exists only for the anchor package with gender "2"; everywhere else this is a
     * no-op.
     */
    private fun refreshTask() {
        //主播任务中心
        if ("com.ts.lisa.anchor" == AppUtils.getAppPackageName() && AccountManager.getInstances().gender == "2") {
            viewmodel?.getTaskUserCenter()
        }
    }

    /**
     * Proceeds only when both flags are true, so the prompt waits for whichever of the
     * verification result and the update-cancel event comes second. The recheck posts
     * "show_authention" true before committing on one callback and false after committing on the
     * other; both end in upAucthenCommit.
     */
    private fun goToAuthentication(needAuthentication: Boolean, updateFinish: Boolean) {
        if (needAuthentication && updateFinish) {
            viewmodel?.liveReCheck(
                "1",{
                    LiveDataBus.get().with("show_authention").postValue(true)
                    aliveCheckResult()
                },{
                    aliveCheckResult()
                    LiveDataBus.get().with("show_authention").postValue(false)
                }
            )
        }
    }
    /**
     * Commits verification; the upAucthenCommit observer then refetches the user center.
     */
    private fun aliveCheckResult() {
        viewmodel?.upAucthenCommit()
        return
    }


}
