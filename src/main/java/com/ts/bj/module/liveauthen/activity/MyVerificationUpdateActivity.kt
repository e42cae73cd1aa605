/*
 * Hosts the upload screen for one verification category, chosen by the integer "type" extra: 1
 * photo, 2 video, 3 language, 4 occupation, 5 education, 6 height. The matching fragment is placed
 * in fragment_layout. When a "data" bean is passed, it is stored on the view model, and the part
 * for this category is posted to a per-category LiveData. The photo and video screens also ask for
 * camera, audio, location and media permissions, and video additionally starts the S3
 * TransferService. When the view model reports a successful update, the list screen is told over
 * LiveDataBus and this screen closes.
 */
package com.ts.bj.module.liveauthen.activity

import android.Manifest
import android.content.Intent
import android.os.Build
import android.util.Log
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import com.amazonaws.mobileconnectors.s3.transferutility.TransferService
import com.ts.bj.libcommon.base.BaseActivity
import com.ts.bj.libcommon.bean.authentication.MyVerificationBean
import com.ts.bj.libcommon.livedatas.LiveDataBus
import com.ts.bj.libcommon.utils.TSLog
import com.ts.bj.libcommon.utils.ToastUtils
import com.ts.bj.module.liveauthen.R
import com.ts.bj.module.liveauthen.update.UploadEducationFragment
import com.ts.bj.module.liveauthen.update.UploadHeightFragment
import com.ts.bj.module.liveauthen.update.UploadLanguageFragment
import com.ts.bj.module.liveauthen.update.UploadPhotoFragment
import com.ts.bj.module.liveauthen.update.UploadProfessFragment
import com.ts.bj.module.liveauthen.update.UploadVideoFragment
import com.ts.bj.module.liveauthen.viewModel.LiveAucthenViewModel
import pub.devrel.easypermissions.AfterPermissionGranted
import pub.devrel.easypermissions.EasyPermissions

class MyVerificationUpdateActivity : BaseActivity<LiveAucthenViewModel>(), EasyPermissions.PermissionCallbacks {

    override fun initViewModel(): LiveAucthenViewModel {
        return ViewModelProvider(this).get(LiveAucthenViewModel::class.java)
    }

    override fun initView() {
        findViewById<View>(R.id.back_iv).setOnClickListener { supportFinishAfterTransition() }
    }

    override fun layoutId(): Int {
        return R.layout.activity_my_verification_update
    }

    override fun initData() {
        val intent = intent
        // A missing extra gives 0, which matches no branch in showFragment, so no fragment is
        // shown.
        val type = intent?.getIntExtra("type", 0) ?: 0
        showFragment(type)
        val intent2 = intent
        if (intent2 != null) {
            // This extra is null when the list screen had not loaded any info yet. In that case
            // nothing is prefilled.
            val extra = intent2.getSerializableExtra("data")
            extra?.let { data ->
                val bean: MyVerificationBean = data as MyVerificationBean
                viewmodel.setVerificationData(bean)
                // Occupation and education both go to myVerificationTagData. Only one type is
                // handled per screen, so they never overwrite each other.
                when (type) {
                    1 -> viewmodel.myVerificationPhotosData.postValue(bean.photos)
                    2 -> viewmodel.myVerificationVideoData.postValue(bean.video)
                    3 -> viewmodel.myVerificationTagsListData.postValue(bean.languages)
                    4 -> viewmodel.myVerificationTagData.postValue(bean.occupation)
                    5 -> viewmodel.myVerificationTagData.postValue(bean.education)
                    6 -> viewmodel.myVerificationHeightData.postValue(bean.height)
                }
            }
        }
        // Runs for every type, whether or not a data extra came in.
        viewmodel.getAnchorConfig()
    }

    private fun startS3Service() {
        // TransferUtility uploads run through this service, so it is started as soon as the video
        // screen opens.
        startService(Intent(this, TransferService::class.java))
    }

    override fun initDataObserver() {
        viewmodel.updateVerificationResultData.observe(this, {

            // A null or false result leaves the screen open. On true, the list screen is told to
            // reload before this one closes.
            if (it == true) {
                LiveDataBus.get().with("liveDataBusVerificationUpdate").postValue(true)
                finish()
            }
        })
    }

    override fun getLoadTarget(): Any {
        return this
    }

    override fun loadFail(code: Int) {
    }

    private fun showFragment(pos: Int) {
        when (pos) {
            1 -> {
                // commitAllowingStateLoss lets the swap go through even after state has been
                // saved. replace keeps at most one fragment in the container.
                supportFragmentManager.beginTransaction().replace(R.id.fragment_layout, UploadPhotoFragment()).commitAllowingStateLoss()
                requestPermission()

            }
            2 -> {
                supportFragmentManager.beginTransaction().replace(R.id.fragment_layout, UploadVideoFragment()).commitAllowingStateLoss()
                // Only video needs both the permission prompt and the transfer service. Types 3 to
                // 6 need neither.
                requestPermission()
                startS3Service()
            }
            3 -> supportFragmentManager.beginTransaction().replace(R.id.fragment_layout, UploadLanguageFragment()).commitAllowingStateLoss()
            4 -> supportFragmentManager.beginTransaction().replace(R.id.fragment_layout, UploadProfessFragment()).commitAllowingStateLoss()
            5 -> supportFragmentManager.beginTransaction().replace(R.id.fragment_layout, UploadEducationFragment()).commitAllowingStateLoss()
            6 -> supportFragmentManager.beginTransaction().replace(R.id.fragment_layout, UploadHeightFragment()).commitAllowingStateLoss()
        }
    }

    /**
     * 权限
     */
    @AfterPermissionGranted(103)
    private fun requestPermission() {
        // Because of @AfterPermissionGranted(103), EasyPermissions calls this method again once
        // every permission of request 103 is granted. On that call the hasPermissions branch just
        // logs.
        val perms: Array<String>
        // From API 33 on, the granular READ_MEDIA_* permissions are asked for in place of the
        // external storage pair.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            perms = arrayOf(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_MEDIA_VIDEO)
        } else {
            perms = arrayOf(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO
            )
        }

        // Logs each permission's current state. The result does not change what happens next.
        for (permission in perms) {
            val res = ContextCompat.checkSelfPermission(this, permission)
            TSLog.e("$permission  = $res")
        }

        if (EasyPermissions.hasPermissions(this, *perms)) {
            // Already have permission, do the thing
            Log.e("TSKJ", "Already have permission, do the thing")
        } else {
            // Do not have permissions, request them now
            Log.e("TSKJ", "Do not have permissions, request them now")
            // Asks for the whole array under code 103. The rationale text is shown when the user
            // has refused before, and results return through onRequestPermissionsResult.
            EasyPermissions.requestPermissions(
                this, "需要获取读写内存卡权限", 103,
                *perms
            )
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Hands the result to EasyPermissions, which then calls onPermissionsGranted or
        // onPermissionsDenied, and the annotated method when all are granted.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
    }

    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        // Shown on any denial, including a partial one. The screen stays open and the fragment
        // remains in place.
        ToastUtils.show("请打开权限，否则无法使用app")

    }
}
