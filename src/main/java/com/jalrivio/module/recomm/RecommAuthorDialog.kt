/*
 * Shows a fixed-size popup of up to six recommended anchor avatars and records an impression
 * event. After a short pause it forwards the anchor data to RecommAnchorActivity and closes
 * itself. The bean constructor chains to the base one, which sizes and centres the window, and
 * then makes the dialog non-cancelable. onCreate inflates the layout and fills anchorList in
 * on-screen order before calling initData, because initData indexes that list by the bean's result
 * order. It then sends the analytics event and starts the timed handoff.
 */
package com.jalrivio.module.recomm

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.ScaleAnimation
import androidx.appcompat.app.AppCompatDialog
import androidx.appcompat.widget.AppCompatImageView
import com.luck.picture.lib.thread.PictureThreadUtils
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import com.ts.bj.libcommon.bean.recomm.RecommAnchorBean
import com.ts.bj.libcommon.picture.GlideEngine
import com.ts.bj.libcommon.utils.UIUtil
import com.ts.bj.libcommon.widget.CustomImageView
import java.io.Serializable
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONObject

class RecommAuthorDialog : AppCompatDialog {

    private var anchor1: CustomImageView? = null
    private var anchor2: CustomImageView? = null
    private var anchor3: CustomImageView? = null
    private var anchor4: CustomImageView? = null
    private var anchor5: CustomImageView? = null
    private var anchor6: CustomImageView? = null
    private var btnLove: AppCompatImageView? = null
    private val mContext: Context
    /**
     * Holds the avatar views in the order anchor_1 to anchor_6; result i from the bean is drawn
     * into entry i.
     */
    private val anchorList = ArrayList<CustomImageView?>()
    var delay = 100L
    private var anchorBean: RecommAnchorBean? = null


    constructor(context: Context) : super(context, R.style.dialogstyle) {
        mContext = context
        val window = window!!
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        window.decorView.setPadding(0, 0, 0, 0)
        setCancelable(true)
        setCanceledOnTouchOutside(true)
        val attrs = window.attributes
        // Size values are converted with UIUtil.dip2px, so the popup keeps the same 320 by 386 dp
        // proportions on any screen density.
        attrs.width = UIUtil.dip2px(320)
        attrs.height = UIUtil.dip2px(386)
        attrs.gravity = Gravity.CENTER
        window.attributes = attrs
    }

    constructor(context: Context, bean: RecommAnchorBean) : this(context) {
        anchorBean = bean
        delay = 100L
        // Overrides the cancel settings made by the base constructor, so the user cannot close the
        // popup before the handoff runs.
        setCancelable(false)
        setCanceledOnTouchOutside(false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val mRootView =
            LayoutInflater.from(context).inflate(R.layout.dialog_recomm_author, null)
        setContentView(mRootView)

        btnLove = mRootView.findViewById(R.id.iv_love_btn)
        anchor1 = mRootView.findViewById(R.id.anchor_1)
        anchor2 = mRootView.findViewById(R.id.anchor_2)
        anchor3 = mRootView.findViewById(R.id.anchor_3)
        anchor4 = mRootView.findViewById(R.id.anchor_4)
        anchor5 = mRootView.findViewById(R.id.anchor_5)
        anchor6 = mRootView.findViewById(R.id.anchor_6)

        anchorList.add(anchor1)
        anchorList.add(anchor2)
        anchorList.add(anchor3)
        anchorList.add(anchor4)
        anchorList.add(anchor5)
        anchorList.add(anchor6)

        initData()

        var s = ""
        // Builds the uid list with a trailing separator, e.g. uids 12 and 34 give "12, 34, ". It
        // stays empty when there is no bean or no result list.
        anchorBean?.res?.forEach {
            s += "${it.uid}, "
        }
        val jsonObj = JSONObject()
        jsonObj.put("action", "展示弹窗")
        jsonObj.put("anchor_uid", "$s")
        SensorsDataAPI.sharedInstance().track("six_popup", jsonObj)

        // After a short pause, open the recommended-anchor page and close this dialog
        GlobalScope.launch {
            delay(1500)
            if (anchorBean != null) {
                if (anchorBean!!.res != null && context != null) {
                    val intent = Intent(context, RecommAnchorActivity::class.java)
                    // The bean is cast to Serializable for the extra, so the cast throws if
                    // RecommAnchorBean does not implement it.
                    intent.putExtra("bean", anchorBean!! as Serializable)
                    mContext.startActivity(intent)
                }
            }
            // dismiss runs even when no bean was given, so a dialog built from the plain
            // constructor also closes after the pause.
            dismiss()
        }
    }

    private fun initData() {
        if (anchorBean != null && anchorBean!!.res != null) {
            for (i in 0 until anchorBean!!.res.size) {
                // Each avatar starts invisible, and setScaleAnimaint makes it visible again as its
                // animation begins.
                anchorList[i]?.alpha = 0f
                GlideEngine.createGlideEngine().loadImageCenterCrop(mContext,
                    anchorBean!!.res[i].avatar, anchorList[i]!!)
                setScaleAnimaint(anchorList[i], 1f)
            }
        }
    }

    private fun setScaleAnimaint(textView: View?, scale: Float) {
        textView?.run {
            // The alpha change and the animation are both posted to the UI thread together, so the
            // view becomes visible at the moment it starts scaling.
            PictureThreadUtils.runOnUiThread {
                alpha = 1f
                // Scales from 20% to the given scale on both axes around the view's centre. With
                // scale 1f, a 100 px avatar grows from 20 px to full size over 200 ms, and
                // fillAfter keeps the final size.
                val matehodPlaylog = ScaleAnimation(0.2f, scale, 0.2f, scale,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f)
                matehodPlaylog?.duration = 200
                matehodPlaylog?.fillAfter = true
                matehodPlaylog?.interpolator = LinearInterpolator()
                startAnimation(matehodPlaylog)
            }
        }
    }

}
