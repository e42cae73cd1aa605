/*
 * Builds the settings screen: it binds static rows (blacklist, language, version, cache, logout,
 * update check) in initView and loads server config and the study list in initData. It then shows
 * or hides optional rows in initDataObserver, driven by the shared
 * BaseApplication.sInstance.setSwitchBean. The shield switch and the account-binding dialog both
 * write back to that shared bean, so the screen and the rest of the app see the same distance and
 * account_id values. View fields are looked up in initView and read later by the observers, so
 * initView must run first. Account binding is asynchronous: the dialog stores the typed ID in
 * pendingAccountId, calls the viewmodel, and the bindAccountData observer commits or discards it
 * when the reply arrives.
 */
package com.ts.bj.module.main.activity

import android.content.Intent
import android.graphics.Color
import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.blankj.utilcode.util.LogUtils
import com.jalrivio.lib.im.IMHelper
import com.jalrivio.lib.im.iface.LogoutCallback
import com.ts.bj.libcommon.base.BaseActivity
import com.ts.bj.libcommon.base.BaseApplication
import com.ts.bj.libcommon.base.WebActivity
import com.ts.bj.libcommon.bean.StudyContentBean
import com.ts.bj.libcommon.bean.config.ConfigItemBean
import com.ts.bj.libcommon.dialog.CustomDialog
import com.ts.bj.libcommon.manager.ConfigManager
import com.ts.bj.libcommon.utils.SaveSystemUtil
import com.ts.bj.libcommon.utils.StatusBarUtil
import com.ts.bj.libcommon.utils.StringUtils
import com.ts.bj.libcommon.utils.TSLog
import com.ts.bj.libcommon.view.IOSSwitch
import com.ts.bj.module.main.R
import com.ts.bj.module.main.util.CacheUtil
import com.ts.bj.module.main.viewmodel.SetViewModel
import java.io.Serializable
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class SettActivity : BaseActivity<SetViewModel>() {
    /**
     * Holds the link of the first entry in the "setting" config module. It stays null when no such
     * entry exists, and the about row ignores taps while it is blank.
     */
    private var url: String? = null
    
    // 学习内容相关成员变量
    private var studyContent: StudyContentBean? = null
    /**
     * Holds the role of the latest study-list result and is forwarded as the "role" extra to
     * TrainActivity. It remains empty if a train button is tapped before the viewmodel has
     * delivered a result.
     */
    private var currentType: String = ""
    
    // 绑定账号相关成员变量
    private var switchShield: IOSSwitch? = null
    private var tvShield: AppCompatTextView? = null
    private var tvBindAccount: AppCompatTextView? = null
    private var tvBindAccountValue: AppCompatTextView? = null
    private var ivBindAccountArrow: AppCompatImageView? = null
    private var tvStudy: AppCompatTextView? = null
    private var ivStudy: AppCompatImageView? = null
    private var startTrain: AppCompatTextView? = null
    private var ivStartTrain: AppCompatImageView? = null
    private var startTrain2: AppCompatTextView? = null
    private var ivStartTrain2: AppCompatImageView? = null
    
    // 保存待绑定的账号ID
    private var pendingAccountId: String? = null
    
    override fun initViewModel(): SetViewModel {
        return ViewModelProvider(this).get(SetViewModel::class.java)
    }

    override fun initView() {
        StatusBarUtil.setColor(this, Color.WHITE, 0)
        StatusBarUtil.setLightMode(this)
        findViewById<AppCompatTextView>(com.ts.bj.module.main.R.id.tv_title).setText(com.ts.bj.module.main.R.string.setting_title)
        findViewById<AppCompatTextView>(com.ts.bj.module.main.R.id.tv_black_list).setOnClickListener { 
            startActivity(Intent(this@SettActivity, BlockActivity::class.java)) 
        }
        // Shows the versionName from this package's own PackageInfo, read with flags 0.
        findViewById<AppCompatTextView>(com.ts.bj.module.main.R.id.version).setText(getPackageManager().getPackageInfo(getPackageName(),0).versionName)
        findViewById<AppCompatTextView>(com.ts.bj.module.main.R.id.cache_num).setText(CacheUtil.getTotalCacheSize(this))
        findViewById<AppCompatTextView>(com.ts.bj.module.main.R.id.tv_clear_cache).setOnClickListener {
            // Clears the cache first, then after a one-second coroutine delay re-reads the total
            // size so the label reflects the cleared state. The coroutine runs in lifecycleScope,
            // so it is cancelled if the activity is destroyed before the delay ends.
            CacheUtil.clearAllCache(this)
            lifecycleScope.launch {
                delay(1000)
                findViewById<AppCompatTextView>(com.ts.bj.module.main.R.id.cache_num).setText(CacheUtil.getTotalCacheSize(getCurrentActivity()))
            }
        }
        findViewById<AppCompatTextView>(com.ts.bj.module.main.R.id.tv_log_out).setOnClickListener {
            // Local state changes only after the IM logout succeeds: the saved config is reset to
            // an empty JSON object and the user is sent to login. On error the message is logged
            // and toasted, and the user stays signed in.
            IMHelper.getInstance().logout(object : LogoutCallback {
                override fun success() {
                    SaveSystemUtil.saveConfigInfo("{}")
                    gotoLogin()
                }
    
                override fun error(code: Int, error: String?) {
                    TSLog.e("logout", "logout error: error code = $code error message = $error")
                    showToast("logout error: error code = $code error message = $error")
                }
    
            })
        }
        
        // 初始化绑定账号相关视图
        tvShield = findViewById(R.id.tv_shield)
        // These fields are read again by initDataObserver and the bind dialogs. Until this runs
        // they are null, and every later ?. call on them silently does nothing.
        switchShield = findViewById(R.id.shield_switch)
        tvBindAccount = findViewById(R.id.tv_bind_account)
        tvBindAccountValue = findViewById(R.id.tv_bind_account_value)
        ivBindAccountArrow = findViewById(R.id.iv_bind_account_arrow)
        
        // 绑定管理系统账号点击事件
        tvBindAccount?.setOnClickListener {
            TSLog.e("SettActivity", "点击绑定管理系统选项")
            showBindAccountDialog()
        }
        
        findViewById<AppCompatImageView>(com.ts.bj.module.main.R.id.iv_black).setOnClickListener { this.supportFinishAfterTransition() }
        // The tap is handed to the viewmodel; this screen shows no result of the check itself.
        findViewById<View>(com.ts.bj.module.main.R.id.tv_version).setOnClickListener { viewmodel.checkUpdate() }
        findViewById<AppCompatTextView>(com.ts.bj.module.main.R.id.tv_about).setOnClickListener {
            if (!StringUtils.isSpace(url)) {
                WebActivity.startThis(this, url)
            }
        }
        findViewById<AppCompatTextView>(com.ts.bj.module.main.R.id.tv_language).setOnClickListener { startActivity(Intent(this, SetLanguageActivity::class.java)) }
        findViewById<AppCompatTextView>(com.ts.bj.module.main.R.id.tv_tng).setOnClickListener { 
            // Passes tng_h5_url as is, which may be null. The row is only made visible in
            // initDataObserver when that URL is not blank.
            WebActivity.startThis(this, BaseApplication.sInstance.setSwitchBean?.tng_h5_url) 
        }
        findViewById<AppCompatTextView>(com.ts.bj.module.main.R.id.tv_gsach).setOnClickListener { 
            startActivity(Intent(this, GcashSetActivity::class.java))
        }
        // Maps the switch to the shared distance value: checked means 2 and unchecked means 1.
        // Both the server call and the local copy change only on a real 1↔2 transition. For
        // example, turning the switch on while distance is 1 sends setSwitchDistance(2) and stores
        // 2. If initDataObserver setting isOn re-triggers this listener, the value already
        // matches, so nothing is sent.
        switchShield?.addOnCheckedChangeListener { _, isChecked -> 
            LogUtils.e("shield", "isChecked == $isChecked")
            if (isChecked) {
                if (BaseApplication.sInstance.setSwitchBean != null && BaseApplication.sInstance.setSwitchBean?.distance == 1) {
                    viewmodel.setSwitchDistance(2)
                    BaseApplication.sInstance.setSwitchBean?.distance = 2
                }
            } else {
                if (BaseApplication.sInstance.setSwitchBean != null && BaseApplication.sInstance.setSwitchBean?.distance == 2) {
                    viewmodel.setSwitchDistance(1)
                    BaseApplication.sInstance.setSwitchBean?.distance = 1
                }
            }
            
        }
        // tv_boom is forced visible here and is not toggled anywhere else on this screen.
        findViewById<View>(com.ts.bj.module.main.R.id.tv_boom).visibility = View.VISIBLE
        
        // 初始化学习内容相关视图
        tvStudy = findViewById(R.id.tv_study)
        ivStudy = findViewById(R.id.iv_study)
        startTrain = findViewById(R.id.tv_start_train)
        ivStartTrain = findViewById(R.id.iv_start_train)
        startTrain2 = findViewById(R.id.tv_start_train2)
        ivStartTrain2 = findViewById(R.id.iv_start_train2)

        tvStudy?.setOnClickListener {
            // 跳转到学习列表页
            val intent = Intent(this@SettActivity, OzoStudyListActivity::class.java)
            // 传递 StudyContentBean
            intent.putExtra("bean", studyContent as Serializable?) // 使用 Serializable 传递 bean
            startActivity(intent)
        }

        startTrain?.setOnClickListener {
            val intent = Intent(this, TrainActivity::class.java)
            intent.putExtra("role", currentType)
            // Both train buttons start TrainActivity with the same role. Only the "type" extra
            // differs: "old" here and "new" for startTrain2.
            intent.putExtra("type", "old")
            startActivity(intent)

        }

        startTrain2?.setOnClickListener {
            val intent = Intent(this, TrainActivity::class.java)
            intent.putExtra("role", currentType)
            intent.putExtra("type", "new")
            startActivity(intent)

        }
    }

    override fun layoutId(): Int {
        return com.ts.bj.module.main.R.layout.activity_setting
    }

    override fun initData() {

        // Scans every config module and uses only those named "setting". Each match reads its
        // first entry, takes the link into url and shows or hides the about row from enable. If
        // several modules match, the last one processed wins.
        ConfigManager.getInstances().mConfigBean?.let {
            it.list?.let { list ->
                list.forEach { item ->
                    if (item.module == "setting") {
                        if (item.list?.getOrNull(0) != null) {
                            val configItemBean = item.list!![0] as ConfigItemBean
                            url = configItemBean.link
                            if (configItemBean.enable) {
                                findViewById<AppCompatTextView>(com.ts.bj.module.main.R.id.tv_about).visibility = View.VISIBLE;
                                findViewById<AppCompatImageView>(com.ts.bj.module.main.R.id.iv_about).visibility = View.VISIBLE;
                            } else {
                                findViewById<AppCompatTextView>(com.ts.bj.module.main.R.id.tv_about).visibility = View.GONE;
                                findViewById<AppCompatImageView>(com.ts.bj.module.main.R.id.iv_about).visibility = View.GONE;
                            }
                        }
                    }
                }
            }
        }
        // Both requests are asynchronous. Their results arrive through the viewmodel, and
        // studyList is handled in initDataObserver.
        viewmodel.getTngBool()
        viewmodel.getStudyList()
    }

    override fun initDataObserver() {

        // Each emission replaces studyContent and currentType together, so the values sent by the
        // study and train buttons always come from the same result.
        viewmodel.studyList.observe(this, { bean ->
            studyContent = bean
            currentType = bean.role
        })

        // This block reads setSwitchBean once, when the observers are set up, and it is not
        // observed. Later changes to the bean are not reflected here, apart from the bind-account
        // refresh below. If the bean is null, every optional row keeps its layout default.
        BaseApplication.sInstance.setSwitchBean?.let {

            if (it.profile) {
                tvStudy?.visibility = View.VISIBLE
                ivStudy?.visibility = View.VISIBLE
            }

            if (!StringUtils.isSpace(it.tng_h5_url)) {
                findViewById<AppCompatImageView>(com.ts.bj.module.main.R.id.iv_tng_arrow).visibility = View.VISIBLE
                findViewById<AppCompatTextView>(com.ts.bj.module.main.R.id.tv_tng).visibility = View.VISIBLE
            }
            
            if (it.gcash) {
                findViewById<AppCompatImageView>(com.ts.bj.module.main.R.id.iv_gsach_arrow).visibility = View.VISIBLE
                findViewById<AppCompatTextView>(com.ts.bj.module.main.R.id.tv_gsach).visibility = View.VISIBLE
            }
            
            if (it.new_profile) {
                startTrain?.visibility = View.VISIBLE
                ivStartTrain?.visibility = View.VISIBLE
            }

            if (it.new_profile2) {
                startTrain2?.visibility = View.VISIBLE
                ivStartTrain2?.visibility = View.VISIBLE
            }
            
            // 根据distance的值来显示或隐藏防护罩相关控件
            if (it.distance == 0) {
                // distance为0时，隐藏防护罩相关控件
                tvShield?.visibility = View.GONE
                switchShield?.visibility = View.GONE
            } else {
                // distance不为0时，显示防护罩相关控件
                tvShield?.visibility = View.VISIBLE
                // Distance 0 hides the shield controls entirely. Any other value shows them, and
                // the switch is on only for 2, so for example a distance of 1 shows the switch
                // turned off.
                switchShield?.visibility = View.VISIBLE
                // distance为2时，开关打开；否则关闭
                switchShield?.isOn = (it.distance == 2)
            }
            
            // 处理绑定账号相关的显示和交互
            TSLog.e("SettActivity", "=== 绑定管理系统显示判断 ===")
            TSLog.e("SettActivity", "bind_account = ${it.bind_account}, account_id = ${it.account_id}")
            TSLog.e("SettActivity", "bind_account 类型: ${Boolean::class.java?.simpleName}")
            
            // The bind row appears only when bind_account is true. A non-blank account_id shows
            // the "bound" label and a blank or null one shows "unbound". When bind_account is
            // false, the row, its arrow and its value label are all hidden.
            if (it.bind_account) {
                // 显示绑定管理系统选项
                tvBindAccount?.visibility = View.VISIBLE
                ivBindAccountArrow?.visibility = View.VISIBLE
                
                // 判断是否已绑定：account_id 不为空表示已绑定
                if (!StringUtils.isSpace(it.account_id)) {
                    // 已绑定
                    tvBindAccountValue?.text = getString(R.string.bound)
                    tvBindAccountValue?.visibility = View.VISIBLE
                    TSLog.e("SettActivity", "显示已绑定状态，账号ID: ${it.account_id}")
                } else {
                    // 未绑定
                    tvBindAccountValue?.text = getString(R.string.unbound)
                    tvBindAccountValue?.visibility = View.VISIBLE
                    TSLog.e("SettActivity", "显示未绑定状态")
                }
            } else {
                // 不显示绑定管理系统选项
                tvBindAccount?.visibility = View.GONE
                ivBindAccountArrow?.visibility = View.GONE
                tvBindAccountValue?.visibility = View.GONE
                TSLog.e("SettActivity", "隐藏绑定管理系统选项")
            }
            
        }

        viewmodel.bindAccountData.observe(this, { bean ->
            TSLog.e("SettActivity", "绑定账号接口返回: code = ${bean.code}, msg = ${bean.msg}")
            // Only code 200 counts as success. Any other code reopens the dialog with a "Failed,
            // Code: n" message, for example "Failed, Code: 500", instead of showing a toast.
            if (bean.code == 200) {
                val msg = getString(R.string.common_message_sure)
                showToast(msg)
                
                // 更新 account_id 并刷新UI
                pendingAccountId?.let { accountId ->
                    TSLog.e("SettActivity", "绑定成功，更新 account_id = $accountId")
                    // The new ID is written into the shared bean before the label is refreshed, so
                    // the check below sees it. If pendingAccountId is already null, account_id
                    // keeps its old value.
                    BaseApplication.sInstance.setSwitchBean?.account_id = accountId
                }
                
                // The label is refreshed only while bind_account is true, which is the same
                // condition that makes the row visible in initDataObserver.
                val setSwitchBean = BaseApplication.sInstance.setSwitchBean
                if (setSwitchBean != null && setSwitchBean.bind_account) {
                    // 刷新UI显示
                    if (!StringUtils.isSpace(setSwitchBean.account_id)) {
                        tvBindAccountValue?.text = getString(R.string.bound)
                        tvBindAccountValue?.visibility = View.VISIBLE
                        TSLog.e("SettActivity", "刷新UI显示已绑定，账号ID: ${setSwitchBean.account_id}")
                    } else {
                        tvBindAccountValue?.text = getString(R.string.unbound)
                        tvBindAccountValue?.visibility = View.VISIBLE
                        TSLog.e("SettActivity", "刷新UI显示未绑定")
                    }
                }
                
                pendingAccountId = null
            } else {
                val errMsg = "Failed, Code: ${bean.code}"
                TSLog.e("SettActivity", "绑定失败: $errMsg")
                showBindAccountError(errMsg)
                pendingAccountId = null
            }
        })
    }

    override fun getLoadTarget(): Any {
        // Falls back to the activity itself when the layout has no loading_layout view.
        return findViewById<View>(R.id.loading_layout) ?: this
    }

    override fun loadFail(i: Int) {
    }
    
    private fun showBindAccountDialog() {
        // The current ID is captured once, when the dialog is built, and used to prefill the input
        // field.
        val currentAccountId = BaseApplication.sInstance.setSwitchBean?.account_id
        TSLog.e("SettActivity", "显示绑定对话框，当前账号ID: $currentAccountId")
        
        object : CustomDialog(mContext) {
            override fun layoutId(): Int {
                return R.layout.dialog_bind_account
            }

            override fun convert(holder: CustomDialog.Holder): Boolean {
                val etAccount = holder.getView<AppCompatEditText>(R.id.ed_account)
                val tvError = holder.getView<AppCompatTextView>(R.id.tv_error)
                val tvCancel = holder.getView<AppCompatTextView>(R.id.cancel)
                val tvConfirm = holder.getView<AppCompatTextView>(R.id.confirm)
                
                // 如果已绑定，显示已绑定的账号ID
                if (!StringUtils.isSpace(currentAccountId)) {
                    etAccount.setText(currentAccountId)
                }
                
                // 取消按钮
                tvCancel.setOnClickListener {
                    dismiss()
                }
                
                // 确定按钮
                tvConfirm.setOnClickListener {
                    // Input is trimmed before the check, so a value made only of spaces becomes
                    // empty and is rejected with the error line. The dialog stays open in that
                    // case.
                    val accountId = etAccount.text?.toString()?.trim()
                    TSLog.e("SettActivity", "点击确定按钮，输入的账号: $accountId")
                    
                    if (accountId.isNullOrEmpty()) {
                        // 显示错误提示
                        tvError.visibility = View.VISIBLE
                        tvError.text = getString(R.string.please_enter_management_system_uid)
                        TSLog.e("SettActivity", "账号为空，显示错误提示")
                    } else {
                        tvError.visibility = View.GONE
                        // 保存账号ID，等待接口返回后更新显示
                        pendingAccountId = accountId
                        TSLog.e("SettActivity", "调用绑定接口，account = $accountId")
                        // pendingAccountId is set before the request is sent so the reply observer
                        // can find it. The dialog closes immediately, and the result is shown
                        // later by bindAccountData.
                        viewmodel.bindAccount(accountId)
                        dismiss()
                    }
                }
                
                return true
            }

            override fun canceledOnTouchOutSide(): Boolean {
                return true
            }
        }.show()
    }
    
    /**
     * Opens the same bind layout, but prefilled with the stored account_id and with the failure
     * text already shown. Its confirm button repeats the normal bind flow, so the user can retry
     * straight away.
     */
    private fun showBindAccountError(errorMsg: String) {
        object : CustomDialog(mContext) {
            override fun layoutId(): Int {
                return R.layout.dialog_bind_account
            }

            override fun convert(holder: CustomDialog.Holder): Boolean {
                val etAccount = holder.getView<AppCompatEditText>(R.id.ed_account)
                val tvError = holder.getView<AppCompatTextView>(R.id.tv_error)
                val tvCancel = holder.getView<AppCompatTextView>(R.id.cancel)
                val tvConfirm = holder.getView<AppCompatTextView>(R.id.confirm)
                
                // 显示之前的账号ID
                val currentAccountId = BaseApplication.sInstance.setSwitchBean?.account_id
                if (!StringUtils.isSpace(currentAccountId)) {
                    etAccount.setText(currentAccountId)
                }
                
                // 显示错误信息
                tvError.visibility = View.VISIBLE
                // errorMsg stays visible until a confirm tap either passes or fails the
                // empty-input check.
                tvError.text = errorMsg
                
                // 取消按钮
                tvCancel.setOnClickListener {
                    dismiss()
                }
                
                // 确定按钮
                tvConfirm.setOnClickListener {
                    val accountId = etAccount.text?.toString()?.trim()
                    TSLog.e("SettActivity", "点击确定按钮，输入的账号: $accountId")
                    
                    if (accountId.isNullOrEmpty()) {
                        // 显示错误提示
                        tvError.visibility = View.VISIBLE
                        tvError.text = getString(R.string.please_enter_management_system_uid)
                        TSLog.e("SettActivity", "账号为空，显示错误提示")
                    } else {
                        tvError.visibility = View.GONE
                        // 保存账号ID，等待接口返回后更新显示
                        pendingAccountId = accountId
                        TSLog.e("SettActivity", "调用绑定接口，account = $accountId")
                        viewmodel.bindAccount(accountId)
                        dismiss()
                    }
                }
                
                return true
            }

            override fun canceledOnTouchOutSide(): Boolean {
                return true
            }
        }.show()
    }
}
