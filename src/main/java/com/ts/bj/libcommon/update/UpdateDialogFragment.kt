package com.ts.bj.libcommon.update

import android.Manifest
import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Intent
import android.content.ServiceConnection
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.fragment.app.DialogFragment
import com.ts.bj.libcommon.R
import com.ts.bj.libcommon.base.BaseApplication
import com.ts.bj.libcommon.livedatas.LiveDataBus
import com.ts.bj.libcommon.update.bean.UpdateAppBean
import com.ts.bj.libcommon.update.service.DownloadService
import com.ts.bj.libcommon.update.utils.AppUpdateUtils
import com.ts.bj.libcommon.update.view.NumberProgressBar
import com.ts.bj.libcommon.utils.AppUtils
import com.ts.bj.libcommon.utils.StringUtils
import com.ts.bj.libcommon.utils.TSLog
import com.ts.bj.libcommon.utils.ToastUtils
import com.ts.bj.libcommon.utils.UIUtil
import io.rong.imkit.utils.PermissionCheckUtil
import java.io.File
import kotlin.math.roundToInt

/**
 * Dialog that shows an update's version and log, then either downloads and installs the APK
 * through DownloadService or opens the store listing, depending on the host package name.
 * newInstance also puts mUpdateApp in the fragment arguments, so a dialog that the system
 * recreates reads it back in onCreate.
 */
class UpdateDialogFragment : DialogFragment() {
    var mNameTv: TextView? = null
    var mDescTv: TextView? = null
    var mCancelBtn: TextView? = null
    var mUpgradeBtn: TextView? = null
    var mButtonLayout: View? = null
    var mNumberProgressBar: NumberProgressBar? = null
    var mInstallButton: TextView? = null
    var updateProblem: AppCompatTextView? = null
    var updateClick: AppCompatTextView? = null
    /**
     * Every later step reads this bean inside a let block, so a null bean leaves the dialog text
     * unset and makes download, install and the problem link do nothing.
     */
    var mUpdateApp: UpdateAppBean? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mUpdateApp = mUpdateApp ?: arguments?.getSerializable("update_app") as UpdateAppBean?
        // The style is set in onCreate so that it applies when the dialog is built, before
        // onCreateView runs.
        setStyle(STYLE_NO_TITLE, R.style.UpdateAppDialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_dialog_update, container)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Touches outside the dialog never dismiss it, but the back key still does unless a forced
        // update also calls setCancelable(false).
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.setOnDismissListener {
            TSLog.e("update the activity is $activity")
        }
        initView(view)
    }

    override fun onDetach() {
        TSLog.e("update onDetach the activity is $activity")
        // Posts the host activity's class name on the "liveDataBusUpdateCancel" channel on every
        // detach, whether the user cancelled, the download finished, or an error closed the
        // dialog.
        LiveDataBus.get().with("liveDataBusUpdateCancel")
            .postValue(activity?.javaClass?.name)
        super.onDetach()
    }

    /**
     * 初始化视图
     *
     * @param view
     */
    private fun initView(view: View) {
        mNameTv = view.findViewById(R.id.new_version)
        mDescTv = view.findViewById(R.id.content)
        mCancelBtn = view.findViewById(R.id.cancel_btn)
        mUpgradeBtn = view.findViewById(R.id.upgrade_btn)
        mButtonLayout = view.findViewById(R.id.button_layout)
        mNumberProgressBar = view.findViewById(R.id.npb)
        mInstallButton = view.findViewById(R.id.install_btn)
        updateProblem = view.findViewById(R.id.tv_problem_tip)
        updateClick = view.findViewById(R.id.tv_problem_skip)

        mUpdateApp?.let {
            mNameTv?.text = it.newVersion
            mDescTv?.let { tv ->
                tv.text =
                    StringUtils.getHtmlText(it.updateLog?.replace("\n", "<br/>") ?: "")
            }
            if (it.isConstraint) {
                // 强制更新
                mCancelBtn?.visibility = View.GONE
                updateProblem?.visibility = View.VISIBLE
                updateClick?.visibility = View.VISIBLE
                // With the cancel button hidden and the dialog not cancelable, the back key cannot
                // close a forced update, and the problem link is the only other action.
                setCancelable(false)
            } else {
                mCancelBtn?.visibility = View.VISIBLE
                updateProblem?.visibility = View.GONE
                updateClick?.visibility = View.GONE
            }
        }

        mCancelBtn?.setOnClickListener {
            dismissAllowingStateLoss()
        }

        mUpgradeBtn?.setOnClickListener {
            activity?.let {
                // Only the first package name downloads in-app, and the second opens the store
                // listing; for any other package name the upgrade button does nothing.
                if (AppUtils.getAppPackageName() == "com.ts.lisa.anchor") {
                    // From API 33 the storage permission is split into media permissions, so those
                    // are checked instead of WRITE_EXTERNAL_STORAGE.
                    val mPermissionList = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        arrayOf(
                            Manifest.permission.READ_MEDIA_IMAGES,
                            Manifest.permission.READ_MEDIA_VIDEO,
                            Manifest.permission.READ_MEDIA_AUDIO
                        )
                    } else {
                        arrayOf(
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                        )
                    }
                    // When every permission is already granted, the download or install starts at
                    // once; otherwise a request is made and nothing else runs, so the user must
                    // tap upgrade again after granting.
                    if (!PermissionCheckUtil.checkPermissions(it, mPermissionList)) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            PermissionCheckUtil.requestPermissions(it, mPermissionList)
                        } else {
                            // Below API 33 the request is made only when no rationale is due; when
                            // a rationale should be shown, the user sees a toast and no request is
                            // made.
                            if (!ActivityCompat.shouldShowRequestPermissionRationale(
                                    it,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                                )
                            ) {
                                requestPermissions(mPermissionList, 1)
                            } else {
                                ToastUtils.show(getString(R.string.need_permission))
                            }
                        }
                    } else {
                        installApp()
                    }
                } else if (AppUtils.getAppPackageName() == "com.ts.lisa.live") {
                    launchAppToPlay()
                }
            }
        }

        // Hands the APK URL to whatever app handles ACTION_VIEW, so a forced update can still be
        // fetched outside the in-app download.
        updateClick?.setOnClickListener {
            mUpdateApp?.let {
                val intent = Intent()
                intent.action = Intent.ACTION_VIEW
                TSLog.e("update url ======" + it.apkFileUrl)
                intent.data = Uri.parse(it.apkFileUrl)
                startActivity(intent)
            }
        }
    }

    /**
     * 安装apk
     */
    private fun installApp() {
        mUpdateApp?.let {
            // An APK that was already downloaded is installed straight away and the install button
            // is shown, so no second download starts.
            if (AppUpdateUtils.appIsDownloaded(it)) {
                AppUpdateUtils.installApp(this, AppUpdateUtils.getAppFile(it))
                showInstallBtn(AppUpdateUtils.getAppFile(it))
                return
            }
            downloadApp()
            // The dialog closes only when the bean asks for a background download and the update
            // is not forced, because a forced update must stay open to show progress.
            if (it.isHideDialog && !it.isConstraint) {
                //隐藏弹窗，直接在后台默默下载就好，不显示下载进度条
                dismiss()
            }
        }
    }

    /**
     * 下载新版本
     */
    private fun downloadApp() {
        activity?.let {
            // Binds with the application context, so the binding does not depend on the activity
            // that hosts the dialog.
            DownloadService.bindService(
                it.applicationContext,
                object : ServiceConnection {
                    override fun onServiceDisconnected(name: ComponentName?) {}

                    override fun onServiceConnected(
                        name: ComponentName?,
                        service: IBinder?
                    ) {
                        // The cast requires DownloadService to return its DownloadBinder; any
                        // other binder throws ClassCastException.
                        val binder = service as DownloadService.DownloadBinder
                        startDownloadApp(binder)
                    }
                })
        }
    }

    private fun launchAppToPlay() {
        val uri: Uri = Uri.parse("market://details?id=" + AppUtils.getAppPackageName())
        val intent = Intent(Intent.ACTION_VIEW, uri)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            TSLog.e("update no store app: $e")
        }
    }

    /**
     * 显示安装按钮
     *
     * @param file 安装包文件
     */
    private fun showInstallBtn(file: File) {
        // Replaces the progress bar and problem links with the install button; each tap on that
        // button launches the installer again for the same file.
        mNumberProgressBar?.visibility = View.GONE
        updateProblem?.visibility = View.GONE
        updateClick?.visibility = View.GONE
        mInstallButton?.visibility = View.VISIBLE
        mInstallButton?.setOnClickListener {
            AppUpdateUtils.installApp(this, file)
        }
    }

    /**
     * 开始下载更新
     *
     * @param service
     */
    private fun startDownloadApp(service: DownloadService.DownloadBinder) {
        mUpdateApp?.let {
            service.start(
                it,
                object : DownloadService.DownloadCallback {
                    override fun onStart() {
                        // Download callbacks can arrive after the dialog is dismissed, so
                        // isRemoving guards every view change.
                        if (!isRemoving) {
                            mNumberProgressBar?.visibility = View.VISIBLE
                            mInstallButton?.visibility = View.GONE
                            mButtonLayout?.visibility = View.GONE
                            // The button row is hidden while downloading, so the problem tip is
                            // moved 54dp down. The cast throws if updateProblem is null or its
                            // parent is not a ConstraintLayout.
                            val layoutParam = updateProblem?.layoutParams as ConstraintLayout.LayoutParams
                            layoutParam.topMargin = UIUtil.dip2px(54)
                            updateProblem?.layoutParams=layoutParam
                        }
                    }

                    // The total size is ignored because progress arrives as a fraction.
                    override fun setMax(total: Long) {

                    }

                    override fun onProgress(
                        progress: Float,
                        total: Long
                    ) {
                        if (!isRemoving) {
                            // progress is a fraction from 0 to 1, so 0.427 is scaled to 42.7,
                            // rounds to 43, and is shown against a max of 100.
                            mNumberProgressBar?.progress = (progress * 100).roundToInt()
                            mNumberProgressBar?.max = 100
                        }
                    }

                    // A non-null file switches the dialog to the install button, while a null file
                    // closes the dialog. The method returns true whether or not the dialog is
                    // still present.
                    override fun onFinish(file: File?): Boolean {
                        if (!isRemoving) {
                            if (file != null) {
                                showInstallBtn(file)
                            } else {
                                dismissAllowingStateLoss()
                            }
                        }
                        return true
                    }

                    override fun onError(msg: String?) {
                        if (!isRemoving) {
                            dismissAllowingStateLoss()
                        }
                    }

                    // Installs through the activity currently tracked by the application's
                    // lifecycle callbacks, not through this fragment, so it works after the dialog
                    // is gone. It returns true only when both that activity and the file exist.
                    override fun onInstallAppAndAppOnForeground(file: File?): Boolean {
                        BaseApplication.sInstance.lifecycleCallbacks.current()?.let { activity ->
                            file?.let {
                                AppUpdateUtils.installApp(
                                    activity,
                                    it
                                )
                                return true
                            }
                        }
                        return false
                    }
                })
        }
    }

    companion object {
        /**
         * This is the only place the bean is supplied, and it must happen before the view is
         * created so that initView can fill the text and choose the forced or optional layout.
         */
        fun newInstance(mUpdateApp: UpdateAppBean): UpdateDialogFragment {
            val fragment = UpdateDialogFragment()
            fragment.mUpdateApp = mUpdateApp
            fragment.arguments = Bundle().apply { putSerializable("update_app", mUpdateApp) }
            return fragment
        }
    }
}
