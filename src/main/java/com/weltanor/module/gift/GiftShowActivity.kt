/*
 * The /gift/show screen: plays the gift animation whose SVGA address comes in the "url" extra,
 * full screen over a GiftSvgaView, and closes when the animation has ended or failed to load, or
 * when the user taps it. A missing url closes it at once.
 */
package com.weltanor.module.gift

import android.view.View
import android.widget.FrameLayout
import com.alibaba.android.arouter.facade.annotation.Route
import com.ts.bj.libcommon.base.BaseActivity
import com.ts.bj.libcommon.im.event.IMEvent
import com.weltanor.module.gift.view.GiftSvgaView

@Route(path = "/gift/show")
class GiftShowActivity : BaseActivity<GiftSvgaViewmodel>() {
    private var giftView: GiftSvgaView? = null

    override fun initViewModel(): GiftSvgaViewmodel = GiftSvgaViewmodel()

    override fun layoutId(): Int = R.layout.activity_gift_show

    override fun initView() {
        val container = findViewById<FrameLayout>(R.id.gift_container)
        container.setOnClickListener { finish() }
        // Only the one-argument constructor inflates the view's player.
        val view = GiftSvgaView(this)
        container.addView(view, FrameLayout.LayoutParams(-1, -1))
        // The view hides itself once its last queued gift has ended or failed.
        view.viewTreeObserver.addOnGlobalLayoutListener {
            if (view.visibility == View.GONE && !isFinishing) finish()
        }
        giftView = view
    }

    override fun initData() {
        val url = intent.getStringExtra("url")
        if (url.isNullOrEmpty()) {
            finish()
            return
        }
        giftView?.setContent(IMEvent().apply { message = url })
    }

    override fun initDataObserver() {
    }

    override fun getLoadTarget(): Any = findViewById<View>(R.id.gift_container)

    override fun loadFail(code: Int) {
    }
}
