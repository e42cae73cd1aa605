/*
 * Runs a multi-step live authentication flow in one navigation host, where an index from 0 to 6
 * picks both the step screen and the progress bar value. On start it hides the content, starts the
 * S3 transfer service, asks the view model for anchor config, requests runtime permissions and
 * then fetches the user's saved step. When that fetch returns, it jumps to the saved step and
 * shows the content. currentPos tracks the shown step so the back button can go back one screen at
 * a time. Permission results are routed to EasyPermissions so the permission method can run again
 * once everything is granted.
 */
package com.ts.bj.module.liveauthen.activity

import android.Manifest
import android.content.Intent
import android.os.Build
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar

import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.navigation.Navigation

import com.alibaba.android.arouter.facade.annotation.Route
import com.amazonaws.mobileconnectors.s3.transferutility.TransferService
import com.ts.bj.libcommon.base.BaseActivity
import com.ts.bj.libcommon.bean.authentication.AuthenCommitBean
import com.ts.bj.libcommon.utils.StringUtils
import com.ts.bj.libcommon.utils.TSLog
import com.ts.bj.module.liveauthen.R
import com.ts.bj.module.liveauthen.viewModel.LiveAucthenViewModel

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import pub.devrel.easypermissions.AfterPermissionGranted
import pub.devrel.easypermissions.EasyPermissions

@Route(path = "/liveauthen/autheninfo")
class LiveAucthenActivity : BaseActivity<LiveAucthenViewModel>(), EasyPermissions.PermissionCallbacks {
    /**
     * Index last passed to setCurrentFragment; the back button reads it to pick the previous step.
     */
    private var currentPos: Int = 0
    /**
     * Last step data returned by getUserStepList; stays null until that call succeeds.
     */
    var authenBean: AuthenCommitBean? = null
    /**
     * Set from the mobile intent extra when present, otherwise left empty.
     */
    var modile = ""
    /**
     * Step index derived from the server's step; it is also the step shown when permissions turn
     * out to be already granted.
     */
    var current = 0

    /**
     * ViewModelProvider(this) keeps one view model in the activity's store, so it survives
     * configuration changes.
     */
    override fun initViewModel(): LiveAucthenViewModel = ViewModelProvider(this).get(LiveAucthenViewModel::class.java)

    override fun initView() {
        // Kept invisible until the step list request in getBean either succeeds or fails.
        findViewById<LinearLayout>(R.id.lin_data).visibility = View.INVISIBLE
        findViewById<AppCompatImageView>(R.id.iv_back).setOnClickListener {
            // At step 0 this leaves the activity; otherwise it shows the previous step through
            // setCurrentFragment, which also lowers the progress bar.
            if (currentPos == 0) supportFinishAfterTransition()
            else {
                currentPos--
                setCurrentFragment(currentPos)
            }
        }
        startS3Service()
    }

    override fun layoutId() = R.layout.activity_live_aucthen

    override fun initData() {
        // requestPermission runs before getBean. If permissions are already held, the screen for
        // current (still 0 here) is shown first and is replaced later when the server step
        // arrives.
        viewmodel.getAnchorConfig()
        if (intent.getStringExtra("mobile") != null) {
            modile = intent.getStringExtra("mobile").toString()
        }
        requestPermission()
        getBean()
    }

    fun getBean() {
        lifecycleScope.launch {
            // Waits 200 ms before asking for the step list; lifecycleScope cancels this if the
            // activity is destroyed during the wait.
            delay(200)
            viewmodel.getUserStepList({
                authenBean = it
                // A blank step leaves the current screen and index unchanged, but the content is
                // still made visible.
                if (!StringUtils.isSpace(it.step)) {
                    // The step is treated as 1-based and floored at 0. Step "3" gives index 2 (the
                    // Profree screen), and step "0" gives 0.
                    current = if (it.step.toInt() - 1 < 0) 0 else it.step.toInt() - 1
                    setCurrentFragment(current)
                }
                findViewById<LinearLayout>(R.id.lin_data).visibility = View.VISIBLE
            }, {
                findViewById<LinearLayout>(R.id.lin_data).visibility = View.VISIBLE
            })
        }
    }

    /**
     * Starts the AWS TransferService that the S3 TransferUtility needs for its transfers.
     */
    fun startS3Service() {
        val transferUtilityService = Intent(this, TransferService::class.java)
        startService(transferUtilityService)
    }

    override fun initDataObserver() {

    }

    fun setCurrentFragment(pos: Int) {
        currentPos = pos
        // The progress bar shows the 1-based step, so pos 6 gives 7.
        findViewById<ProgressBar>(R.id.progress_horizontal).progress = currentPos + 1
        // An index outside 0..6 only updates currentPos and the progress bar; no navigation
        // happens.
        when (pos) {
            0 -> {
                val navController = Navigation.findNavController(this, R.id.aucthen_nav_host_fragment)
                navController.navigate(R.id.action_upPhoto)
            }
            1 -> {
                val navController = Navigation.findNavController(this, R.id.aucthen_nav_host_fragment)
                navController.navigate(R.id.action_selectLanFragment)
            }
            2 -> {
                val navController = Navigation.findNavController(this, R.id.aucthen_nav_host_fragment)
                navController.navigate(R.id.action_selectProfreeFragment)
            }
            3 -> {
                val navController = Navigation.findNavController(this, R.id.aucthen_nav_host_fragment)
                navController.navigate(R.id.action_selectEducationFragment)
            }
            4 -> {
                val navController = Navigation.findNavController(this, R.id.aucthen_nav_host_fragment)
                navController.navigate(R.id.action_selectHeightFragment)
            }
            5 -> {
                val navController = Navigation.findNavController(this, R.id.aucthen_nav_host_fragment)
                navController.navigate(R.id.action_selectInterFragment)
            }
            6 -> {
                val navController = Navigation.findNavController(this, R.id.aucthen_nav_host_fragment)
                navController.navigate(R.id.action_selectVideoFragment)
            }
        }
    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        // Some permissions have been granted
    }

    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        // Some permissions have been denied
    }

    //申请权限回调
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwards the result to EasyPermissions so it can call onPermissionsGranted or
        // onPermissionsDenied and rerun the method annotated with code 103.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    /**
     * When every permission requested under code 103 is granted, EasyPermissions calls this method
     * again; it then finds them held and shows step current.
     */
    @AfterPermissionGranted(103)
    private fun requestPermission() {
        // Android 13 and later request the READ_MEDIA_ permissions in place of the external
        // storage ones.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            var perms = arrayOf(
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_AUDIO,
                Manifest.permission.READ_MEDIA_VIDEO,
            )
            for (i in perms) {
                // Logs each permission's check result, where 0 is PERMISSION_GRANTED and -1 is
                // PERMISSION_DENIED.
                TSLog.e("$i  = ${ContextCompat.checkSelfPermission(this, i)}")
            }
            if (EasyPermissions.hasPermissions(this, *perms)) {
                // Already have permission, do the thing
                setCurrentFragment(current)
                Log.e("TSKJ", "Already have permission, do the thing")
            } else {
                // Do not have permissions, request them now
                Log.e("TSKJ", "Do not have permissions, request them now")
                // Shows the rationale when needed and requests all listed permissions under code
                // 103; the answer comes back through onRequestPermissionsResult.
                EasyPermissions.requestPermissions(
                    this,
                    "需要获取读写内存卡权限",
                    103,
                    *perms
                )
            }
        } else {
            // Below Android 13, storage access is requested through READ_EXTERNAL_STORAGE and
            // WRITE_EXTERNAL_STORAGE.
            var perms = arrayOf(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_PHONE_STATE
            )
            for (i in perms) {
                TSLog.e("$i  = ${ContextCompat.checkSelfPermission(this, i)}")
            }
            if (EasyPermissions.hasPermissions(this, *perms)) {
                // Already have permission, do the thing
                setCurrentFragment(current)
                Log.e("TSKJ", "Already have permission, do the thing")
            } else {
                // Do not have permissions, request them now
                Log.e("TSKJ", "Do not have permissions, request them now")
                EasyPermissions.requestPermissions(
                    this,
                    "需要获取读写内存卡权限",
                    103,
                    *perms
                )
            }
        }

    }

    override fun getLoadTarget(): Any {
        return this
    }

    override fun loadFail(i: Int) {

    }
}
