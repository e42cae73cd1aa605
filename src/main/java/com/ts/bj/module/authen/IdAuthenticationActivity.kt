/*
 * Runs a face liveness check for the signed-in account and shows its outcome on one screen.
 * initData asks for camera, audio and media permissions. Once they are held, initAliveDetector
 * binds the AliveDetector to the preview view and registers a listener whose callbacks switch
 * three panels: start, detecting and waiting-for-result. A passed check's token and result go to
 * the view model's liveReCheck, whose callbacks set the final success or failure view and post the
 * outcome on the "show_authention" LiveDataBus channel. The `check` flag, shared by onReady and
 * startAliveCheck, records whether the detector has reported a successful ready state.
 */
package com.ts.bj.module.authen

import android.Manifest
import android.graphics.Color
import android.os.Build
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.lifecycle.ViewModelProvider
import com.alibaba.android.arouter.facade.annotation.Route
import com.blankj.utilcode.util.LogUtils
import com.netease.nis.alivedetected.ActionType
import com.netease.nis.alivedetected.AliveDetector
import com.netease.nis.alivedetected.DetectedListener
import com.netease.nis.alivedetected.NISCameraPreview
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import com.ts.bj.libcommon.base.BaseActivity
import com.ts.bj.libcommon.base.BaseApplication
import com.ts.bj.libcommon.livedatas.LiveDataBus
import com.ts.bj.libcommon.manager.AccountManager
import com.ts.bj.libcommon.picture.GlideEngine
import com.ts.bj.libcommon.utils.AppUtils
import com.ts.bj.libcommon.utils.StatusBarUtil
import com.ts.bj.libcommon.utils.StringUtils
import com.ts.bj.libcommon.utils.TSLog
import com.ts.bj.libcommon.utils.ToastUtils
import org.json.JSONObject
import pub.devrel.easypermissions.AfterPermissionGranted
import pub.devrel.easypermissions.EasyPermissions

/**
 * Also receives EasyPermissions callbacks, so permission results are routed back here through
 * onRequestPermissionsResult.
 */
@Route(path = "/ianthe/authentication")
class IdAuthenticationActivity : BaseActivity<IdAuthenticateModel>(), EasyPermissions.PermissionCallbacks {

    /**
     * Stays null until permissions are held and initAliveDetector runs; every use goes through ?.
     * so a denied or unfinished setup does nothing.
     */
    private var mAliveDetector: AliveDetector? = null
    private var mCameraPreview: NISCameraPreview? = null
    /**
     * Maps the KEY_ strings to localized prompts; it is filled in initData and read by
     * onStateTipChanged.
     */
    private val stateTipMap = HashMap<String, String>()
    /**
     * Becomes true on the first successful onReady and never resets. Before that, startAliveCheck
     * only starts detection and leaves the panels alone; after it, onReady no longer switches the
     * layout itself.
     */
    private var check = false

    /**
     * These three panels are shown one at a time: start, detecting and waiting-for-result.
     */
    private var linStart: LinearLayout? = null
    private var linAutherIng: LinearLayout? = null
    private var linWaitResule: LinearLayout? = null

    private var tipView: AppCompatTextView? = null
    private var waitResult: AppCompatImageView? = null
    private var tipResult: AppCompatTextView? = null
    private var cameraFrameLayout: CardView? = null
    private var ivWaitingFail: AppCompatImageView? = null


    override fun loadFail(loadState: Int) {
    }

    override fun initViewModel(): IdAuthenticateModel {
        // Builds the model with NewInstanceFactory, so it is not tied to this activity's
        // ViewModelStore.
        return ViewModelProvider.NewInstanceFactory().create(IdAuthenticateModel::class.java)
    }


    override fun initView() {
        StatusBarUtil.setColor(this, Color.WHITE, 0)
        StatusBarUtil.setDarkMode(this)

        findViewById<AppCompatImageView>(R.id.iv_black).setOnClickListener {
            // The back icon closes every activity, not just this one, which matches onBackPressed.
            finishAllActivities()
        }
        findViewById<AppCompatTextView>(R.id.tv_title).setText(R.string.real_person_veri)
        // Shows the nickname, then "ID:" and the uid on the next line.
        findViewById<AppCompatTextView>(R.id.user_info).setText(AccountManager.getInstances().nickname + "\nID:" + AccountManager.getInstances().uid)
        linStart = findViewById<LinearLayout>(R.id.lin_start)
        linAutherIng = findViewById<LinearLayout>(R.id.lin_centenr)
        linWaitResule = findViewById<LinearLayout>(R.id.lin_wating)
        mCameraPreview = findViewById<NISCameraPreview>(R.id.surface_view)
        tipView = findViewById<AppCompatTextView>(R.id.tv_tip)
        waitResult = findViewById<AppCompatImageView>(R.id.iv_waiting)
        tipResult = findViewById<AppCompatTextView>(R.id.tv_resule_tip)
        cameraFrameLayout = findViewById<CardView>(R.id.cameraFrameLayout)
        ivWaitingFail = findViewById<AppCompatImageView?>(R.id.iv_waiting_fail)
        findViewById<AppCompatTextView?>(R.id.btn_bottom)?.setOnClickListener {
            TSLog.e(TAG, "活体检测引擎点击-------")
            // Disables the start button at once so repeated taps cannot start detection twice.
            // startAliveCheck enables it again only when `check` is true, and onReady enables it
            // too.
            findViewById<AppCompatTextView>(R.id.btn_bottom).isEnabled = false
            startAliveCheck()
        }
        findViewById<AppCompatTextView?>(R.id.btn_bottom_suc)?.setOnClickListener {
            supportFinishAfterTransition()
        }
        // The upload-failure button is hidden from the start and again on every retry.
        findViewById<AppCompatTextView?>(R.id.btn_up_fail_bug)?.apply {
            visibility = View.INVISIBLE
        }


    }


    /**
     * Records a tracking event, then starts the detector if it exists. The UI is moved to the
     * detecting panel only if onReady has already reported success. Otherwise the button stays
     * disabled until onReady enables it.
     */
    private fun startAliveCheck() {
        val jsonObject = JSONObject().apply {
            put("uid", AccountManager.getInstances().uid)
            put("desc", "开始点击真人认证start")
        }
        SensorsDataAPI.sharedInstance().track(TAG, jsonObject)
        findViewById<AppCompatTextView?>(R.id.btn_bottom)?.isEnabled = false
        findViewById<AppCompatTextView?>(R.id.btn_up_fail_bug)?.apply {
            visibility = View.INVISIBLE
        }
        mAliveDetector?.apply {
            startDetect()
        }
        if (check) {
            runOnUiThread {
                // Switches panels only when the detecting panel is not already showing, so a retry
                // from the failure state keeps that panel and just resets the camera frame, tip
                // and buttons.
                if (linAutherIng?.visibility != View.VISIBLE) {
                    linStart?.visibility = View.INVISIBLE
                    linAutherIng?.visibility = View.VISIBLE
                    linWaitResule?.visibility = View.INVISIBLE
                }
                cameraFrameLayout?.visibility = View.VISIBLE
                ivWaitingFail?.visibility = View.GONE

                tipView?.text = ""
                findViewById<AppCompatTextView>(R.id.btn_bottom).visibility = View.INVISIBLE
                findViewById<AppCompatTextView>(R.id.btn_bottom).isEnabled = true
                findViewById<AppCompatTextView>(R.id.btn_bottom_suc).visibility = View.GONE
            }
        }
    }

    override fun onBackPressed() {
        // Finishes all tracked activities before the default back handling, so leaving here leaves
        // the whole task.
        BaseApplication.getSInstance().lifecycleCallbacks.finishAllActivity()
        super.onBackPressed()
    }

    /**
     * Called when a non-blank token arrives. It shows the waiting panel with an animated GIF while
     * liveReCheck is pending.
     */
    fun aliveCheckAfter() {
        linStart?.visibility = View.INVISIBLE
        linAutherIng?.visibility = View.INVISIBLE
        linWaitResule?.visibility = View.VISIBLE
        tipResult?.text = getString(R.string.real_person_veri_ing)
        GlideEngine.createGlideEngine().loadGifDrawable(this, R.drawable.waiting, waitResult)
    }

    /**
     * Replaces the waiting GIF with a success or failure image. On success only the finish button
     * appears. On failure the start button comes back so the user can retry. The extra commit to
     * the view model happens only when AppUtils.appIsLisaAnchor() is true.
     */
    fun aliveCheckResult(result: Boolean) {
        if (result) {
            GlideEngine.createGlideEngine().loadResPic(this, R.mipmap.pic_success, waitResult)
            tipResult?.text = getString(R.string.real_person_veri_is_app)
            findViewById<AppCompatTextView>(R.id.btn_bottom_suc).visibility = View.VISIBLE
            if (AppUtils.appIsLisaAnchor()) {
                viewmodel.upAuthenticCommit()
            }
        } else {
            GlideEngine.createGlideEngine().loadResPic(this, R.mipmap.pic_failure, waitResult)
            tipResult?.text = getString(R.string.real_person_veri_fail)
            findViewById<AppCompatTextView>(R.id.btn_bottom).visibility = View.VISIBLE
        }
    }


    override fun layoutId(): Int {
        return R.layout.activity_id_authen
    }

    override fun initData() {
        // Permission handling may start the detector right away. The tip map is filled after that
        // call, and a lookup before then returns null, which setTipText ignores.
        requestPermission()
        stateTipMap[KEY_STRAIGHT_AHEAD] = getString(R.string.tip_straight_ahead)
        stateTipMap[KEY_TURN_HEAD_TO_LEFT] = getString(R.string.tip_turn_head_to_left)
        stateTipMap[KEY_TURN_HEAD_TO_RIGHT] = getString(R.string.tip_turn_head_to_right)
        stateTipMap[KEY_OPEN_MOUTH] = getString(R.string.tip_open_mouth)
        stateTipMap[KEY_BLINK_EYES] = getString(R.string.tip_blink_eyes)
    }


    /**
     * Takes the AliveDetector singleton and binds it to mCameraPreview. It registers the listener
     * and then sets sensitivity and timeout. It runs only after all requested permissions are
     * held, from requestPermission, which EasyPermissions runs again once all are granted.
     */
    private fun initAliveDetector() {
        mAliveDetector = AliveDetector.getInstance()
        mAliveDetector?.init(this@IdAuthenticationActivity, mCameraPreview, 4)
        mAliveDetector?.setDebugMode(false)
        mAliveDetector?.setDetectedListener(object : DetectedListener {
            // A tracking event and enabling the start button happen on every ready report, success
            // or not. Only a success sets `check`. A failure shows a network toast and leaves
            // `check` as it was.
            override fun onReady(isSuccess: Boolean) {
                val jsonObject = JSONObject().apply {
                    put("uid", AccountManager.getInstances().uid)
                    put("desc", "活体检测引擎初始化完成结果是$isSuccess")
                }
                SensorsDataAPI.sharedInstance().track(TAG, jsonObject)
                runOnUiThread {
                    findViewById<AppCompatTextView?>(R.id.btn_bottom)?.isEnabled = true
                    TSLog.e(TAG, "活体检测引擎初始化完成------onReady----$isSuccess")
                }
                if (isSuccess) {
                    // On the first successful ready, the detecting panel is shown with the camera
                    // frame and an empty tip. Both bottom buttons are hidden.
                    if (!check) {
                        runOnUiThread {
                            if (linAutherIng?.visibility != View.VISIBLE) {
                                linStart?.visibility = View.INVISIBLE
                                linAutherIng?.visibility = View.VISIBLE
                                linWaitResule?.visibility = View.INVISIBLE
                            }
                            cameraFrameLayout?.visibility = View.VISIBLE
                            ivWaitingFail?.visibility = View.GONE
                            tipView?.text = ""
                            findViewById<AppCompatTextView>(R.id.btn_bottom).visibility = View.INVISIBLE
                            findViewById<AppCompatTextView>(R.id.btn_bottom_suc).visibility = View.GONE
                        }
                    }
                    check = true
                } else {
                    runOnUiThread {
                        ToastUtils.show(R.string.net_issue)
                    }
                }
            }

            // Each action type shows its localized prompt from stateTipMap. ACTION_ERROR goes
            // through setTipText with the error flag, and any other type changes nothing.
            override fun onStateTipChanged(actionType: ActionType?, tip: String?, resultCode: Int) {
                when (actionType) {
                    ActionType.ACTION_STRAIGHT_AHEAD -> {
                        setTipText(stateTipMap[KEY_STRAIGHT_AHEAD], false)
                    }

                    ActionType.ACTION_OPEN_MOUTH -> {
                        setTipText(stateTipMap[KEY_OPEN_MOUTH], false)
                    }

                    ActionType.ACTION_TURN_HEAD_TO_LEFT -> {
                        setTipText(stateTipMap[KEY_TURN_HEAD_TO_LEFT], false)
                    }

                    ActionType.ACTION_TURN_HEAD_TO_RIGHT -> {
                        setTipText(stateTipMap[KEY_TURN_HEAD_TO_RIGHT], false)
                    }

                    ActionType.ACTION_BLINK_EYES -> {
                        setTipText(stateTipMap[KEY_BLINK_EYES], false)
                    }

                    ActionType.ACTION_ERROR -> {
                        setTipText(tip, true)
                    }

                    else -> {}
                }
            }


            // A non-blank token counts as a pass and goes to the server through liveReCheck. A
            // blank or whitespace-only token shows the failure state inside the detecting panel,
            // with the retry button visible.
            override fun onPassed(result: String, token: String) {
                LogUtils.file(TAG, "活体检测通过,onPassed token:$token,onPassed p1= $result")
                if (!StringUtils.isSpace(token)) {
                    aliveCheckAfter()
                    TSLog.d(TAG, "活体检测通过,token is:$token")
                    viewmodel.liveReCheck(token, result, {
                        // Only status 1 counts as authenticated. Any other status, and the error
                        // callback as well, post false on the same channel, so observers always
                        // get exactly one outcome per recheck.
                        if (it.status == 1) {
                            LiveDataBus.get().with("show_authention").postValue(true)
                            aliveCheckResult(true)
                        } else {
                            aliveCheckResult(false)
                            LiveDataBus.get().with("show_authention").postValue(false)
                        }
                    }, {
                        aliveCheckResult(false)
                        LiveDataBus.get().with("show_authention").postValue(false)
                    }
                    )
                } else {
                    cameraFrameLayout?.visibility = View.GONE
                    ivWaitingFail?.visibility = View.VISIBLE
                    tipView?.text = getString(R.string.real_person_veri_fail)
                    TSLog.e(TAG, "活体检测不通过,token is:$token")
                    findViewById<AppCompatTextView>(R.id.btn_bottom).visibility = View.VISIBLE
                }
            }

            // The description is added to the tracking event only when msg is non-null, so a null
            // msg sends only the uid. After that the camera frame is swapped for the failure image
            // and the retry button is shown.
            override fun onError(code: Int, msg: String?) {
                TSLog.e(TAG, "listener [onError] 活体检测出错,code====$code=======原因:$msg")
                val jsonObject = JSONObject().apply {
                    put("uid", AccountManager.getInstances().uid)
                    msg?.let {
                        put("desc", "活体检测动作onError:$msg")
                        TSLog.e(TAG, "listener [onError] 活体检测出错,原因:$msg token:")
                    }
                }
                SensorsDataAPI.sharedInstance().track(TAG, jsonObject)

                ToastUtils.show(msg)
                cameraFrameLayout?.visibility = View.GONE
                ivWaitingFail?.visibility = View.VISIBLE
                tipView?.text = getString(R.string.real_person_veri_fail)
                findViewById<AppCompatTextView>(R.id.btn_bottom).visibility = View.VISIBLE
            }

            // Logs and tracks the action sequence the detector chose, encoded by
            // buildActionCommand.
            override fun onActionCommands(actionTypes: Array<out ActionType>) {
                val buildActionCommand = buildActionCommand(actionTypes)
                TSLog.e(TAG, "活体检测动作序列为:${buildActionCommand}")
                val jsonObject = JSONObject().apply {
                    put("uid", AccountManager.getInstances().uid)
                    put("desc", "活体检测动作序列为:${buildActionCommand}")
                }
                SensorsDataAPI.sharedInstance().track(TAG, jsonObject)
            }

            // A timeout shows the timeout text and the failure image, and brings back the retry
            // button. It keeps the detecting panel instead of moving to the result panel.
            override fun onOverTime() {
                runOnUiThread {
                    tipView?.text = getString(R.string.detect_timeout)
                    cameraFrameLayout?.visibility = View.GONE
                    ivWaitingFail?.visibility = View.VISIBLE
                    findViewById<AppCompatTextView>(R.id.btn_bottom).visibility = View.VISIBLE
                }

            }
        })
        // 设置检测灵敏度
        mAliveDetector?.setSensitivity(1)
        // 设置检测超时
        mAliveDetector?.setTimeOut(30*1000)
    }

    /**
     * Joins each action's actionID with no separator. For example, IDs 1, 2 and 3 give "123", and
     * an empty array gives an empty string. It never returns null despite the nullable type.
     */
    fun buildActionCommand(actionCommands: Array<out ActionType>): String? {
        val builder = StringBuilder()
        for (value in actionCommands) {
            builder.append(value.actionID)
        }
        return builder.toString()
    }

    /**
     * isErrorType: 是否是错误类型提示
     */
    private fun setTipText(tip: String?, isErrorType: Boolean) {
        // A null tip shows nothing. With isErrorType true, the view shows the straight-ahead
        // prompt rather than the text passed in, so the tip only decides whether anything is
        // shown.
        tip?.let {
            runOnUiThread {
                if (isErrorType) {
                    tipView?.text = getString(R.string.tip_straight_ahead)
                } else {
                    tipView?.text = tip
                }
            }
        }
    }


    /**
     * These keys link onStateTipChanged to the prompts stored in initData. They need only be
     * unique within stateTipMap.
     */
    private val KEY_TURN_HEAD_TO_LEFT = "turn_head_to_left"
    private val KEY_TURN_HEAD_TO_RIGHT = "turn_head_to_right"
    private val KEY_OPEN_MOUTH = "open_mouth"
    private val KEY_BLINK_EYES = "blink_eyes"
    private val KEY_STRAIGHT_AHEAD = "straight_ahead"

    companion object {
        const val REQUESTVIDEO = 1003
        const val TAG = "AliveDetector"
    }

    override fun initDataObserver() {

    }


    override fun getLoadTarget(): Any {
        // Loading states attach to the loading_layout view when the layout has one, and to the
        // activity otherwise.
        return findViewById<View?>(R.id.loading_layout) ?: this
    }


    /**
     * EasyPermissions calls this annotated method again once every permission under REQUESTVIDEO
     * is granted, so this check also runs after a successful grant.
     */
    @AfterPermissionGranted(REQUESTVIDEO)
    private fun requestPermission() {
        // From API 33 the media permissions replace WRITE_EXTERNAL_STORAGE. Camera and audio are
        // requested at every level.
        val perms = if (Build.VERSION.SDK_INT >= 33) {
            arrayOf(
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.CAMERA,
                android.Manifest.permission.READ_MEDIA_IMAGES,
                android.Manifest.permission.READ_MEDIA_VIDEO,
                android.Manifest.permission.READ_MEDIA_AUDIO
            )

        } else {
            arrayOf(
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
        }


        // Every listed permission must be held before the detector is set up, and each branch
        // sends its own tracking event.
        if (EasyPermissions.hasPermissions(this, *perms)) {
            TSLog.e(TAG, "Already have permission, do the thing")
            val jsonObject = JSONObject().apply {
                put("uid", AccountManager.getInstances().uid)
                put("desc", "Already have permission, do the thing")
            }
            SensorsDataAPI.sharedInstance().track(TAG, jsonObject)
            initAliveDetector()
        } else {
            val jsonObject = JSONObject().apply {
                put("uid", AccountManager.getInstances().uid)
                put("desc", "Do not have permissions, request them now")
            }
            SensorsDataAPI.sharedInstance().track(TAG, jsonObject)
            TSLog.e(TAG, "Do not have permissions, request them now")
            EasyPermissions.requestPermissions(
                this, "需要获取权限",
                REQUESTVIDEO, *perms
            )
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // Forwarding to EasyPermissions is what leads to onPermissionsGranted, onPermissionsDenied
        // and the annotated method.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        EasyPermissions.onRequestPermissionsResult(
            requestCode, permissions, grantResults, this
        )
    }

    override fun onPermissionsGranted(requestCode: Int, perms: List<String>) {
        // A partial grant ends in onPermissionsDenied; once all are held, the annotated
        // requestPermission sets the detector up.
    }

    /**
     * Denying any requested permission closes the screen, since detection cannot start without
     * them.
     */
    override fun onPermissionsDenied(requestCode: Int, perms: List<String>) {
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detection is stopped before the detector is destroyed. Both calls do nothing if
        // initAliveDetector never ran.
        mAliveDetector?.stopDetect()
        mAliveDetector?.destroy()
    }
}
