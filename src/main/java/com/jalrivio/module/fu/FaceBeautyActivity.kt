/*
 * The beauty settings screen (/face/beauty, Mine row "face"): one slider for each parameter that
 * FaceUnityDataFactory offers. The server's stored setting is fetched first and kept locally;
 * moving a slider applies the value to the bound beauty model at once, and Save keeps the values
 * locally, uploads them to the server and closes the screen.
 */
package com.jalrivio.module.fu

import android.view.View
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.ViewModelProvider
import com.alibaba.android.arouter.facade.annotation.Route
import com.faceunity.core.faceunity.FURenderKit
import com.faceunity.core.model.facebeauty.FaceBeauty
import com.faceunity.ui.R
import com.jalrivio.module.fu.data.FaceUnityDataFactory
import com.ts.bj.libcommon.base.BaseActivity
import com.ts.bj.libcommon.utils.SaveSystemUtil
import com.ts.bj.libcommon.utils.ToastUtils

/**
 * Route opened through ARouter by this path.
 */
@Route(path = "/face/beauty")
class FaceBeautyActivity : BaseActivity<FaceBeautyViewModel>() {
    /**
     * -1 means no parameter is selected until a slider is moved.
     */
    private val factory = FaceUnityDataFactory(-1)
    /**
     * Replaced with a fresh parse of the saved text each time showParams runs, so slider moves not
     * yet saved are discarded when the server setting arrives.
     */
    private var faceBeauty = FaceBeauty()

    override fun initViewModel(): FaceBeautyViewModel =
        ViewModelProvider(this).get(FaceBeautyViewModel::class.java)

    override fun layoutId(): Int = R.layout.activity_face_beauty

    override fun initView() {
        findViewById<AppCompatImageView>(R.id.iv_back).setOnClickListener { finish() }
        findViewById<AppCompatTextView>(R.id.tv_save).setOnClickListener {
            // Stays disabled until the upload answers, so a second tap cannot start a second
            // upload; the uploaded observer re-enables it on failure.
            it.isEnabled = false
            // factory.save stores the text locally before the upload starts, so the local copy
            // keeps the values even if the upload fails.
            viewmodel.uploadFaceSetting(factory.save(faceBeauty))
        }
        // setup returns at once once registered, so reopening this screen does not register again.
        FURenderer.getInstance().setup(this)
        showParams()
    }

    /** One row per parameter: its name and a 0–100 slider over its range. */
    private fun showParams() {
        faceBeauty = factory.faceBeauty()
        val list = findViewById<LinearLayout>(R.id.ll_params)
        // Removes the rows of an earlier call, because the server setting rebuilds the list.
        list.removeAllViews()
        FaceUnityDataFactory.PARAMS.forEachIndexed { index, param ->
            list.addView(TextView(this).apply { text = param.key })
            list.addView(SeekBar(this).apply {
                max = 100
                // Maps the value onto 0–100: blurIntensity 4.2 of max 6.0 gives 4.2 / 6.0 * 100 =
                // 70; toInt truncates, so a value just under a whole step drops to the step below.
                progress = (param.prop.get(faceBeauty) / param.max * 100).toInt()
                setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                    override fun onProgressChanged(seekBar: SeekBar, value: Int, fromUser: Boolean) {
                        // Ignores progress set by code, so only a drag edits the model.
                        if (!fromUser) return
                        factory.currentIndex = index
                        // Inverse of the mapping above: 70 on blurIntensity gives 70 / 100.0 * 6.0
                        // = 4.2.
                        param.prop.set(faceBeauty, value / 100.0 * param.max)
                        // With beauty disabled, the change is only kept in faceBeauty for Save and
                        // is not applied to the preview.
                        if (SaveSystemUtil.getFaceBeautyEnable()) FURenderKit.getInstance().setFaceBeauty(faceBeauty)
                    }

                    override fun onStartTrackingTouch(seekBar: SeekBar) {}
                    override fun onStopTrackingTouch(seekBar: SeekBar) {}
                })
            })
        }
    }

    override fun initData() {
        viewmodel.getFaceSetting()
    }

    override fun initDataObserver() {
        viewmodel.faceSetting.observe(this) {
            // An empty text means the server holds no setting; the locally saved values and the
            // current rows then stay as they are.
            if (it.isNotEmpty()) {
                // Stored before showParams, because showParams reads the saved text through
                // factory.faceBeauty.
                SaveSystemUtil.saveFaceBeautyData(it)
                showParams()
            }
        }
        viewmodel.uploaded.observe(this) {
            // true only after the upload succeeded, by which time the values are already saved
            // locally.
            if (it) {
                finish()
            } else {
                findViewById<View>(R.id.tv_save).isEnabled = true
            }
        }
    }

    override fun getLoadTarget(): Any = this

    override fun loadFail(code: Int) {
        // Shows the request error text with the failure code appended.
        ToastUtils.show(getString(R.string.request_error) + code)
    }
}
