/*
 * Base for centred dialogs on a transparent, undimmed, full-screen window. The subclass supplies
 * layoutId(), fills views in convert() through a Holder, and may override canceledOnTouchOutSide()
 * and onDismiss(). onCreate sets up the window, wraps the inflated layout in a centring
 * RelativeLayout, and wires the dismissal taps and the dismiss hook. show() acts only when the
 * dialog was built with an Activity that is not finishing.
 */
package com.ts.bj.libcommon.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.RelativeLayout
import android.widget.TextView
import com.ts.bj.libcommon.R
import me.jessyan.autosize.utils.AutoSizeUtils

/**
 * 透明背景、无遮罩的居中对话框
 */
abstract class CustomTransparentDialog(context: Context) : Dialog(context, R.style.trans_bg_dialog) {

    private val mContext = context;
    private lateinit var rootView: View

    class Holder(private val rootView: View) {
        fun <T : View> getView(viewId: Int): T {
            return rootView.findViewById<View>(viewId) as T
        }
        fun setText(viewId: Int, str: String?): TextView {
            var textView = getView<TextView>(viewId)
            textView.text = str;
            return textView
        }
    }

    abstract fun layoutId(): Int

    abstract fun convert(holder: Holder): Boolean
    open fun canceledOnTouchOutSide(): Boolean {
        return false
    }

    open fun onDismiss() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val window = window
        if (window != null) {
            window.setGravity(Gravity.CENTER)
            val wlp = window.decorView
            wlp.setPadding(AutoSizeUtils.dp2px(window.context, 25F), 0, AutoSizeUtils.dp2px(window.context, 25F), 0)
            // Width wraps the content while height fills the screen, so the centring
            // RelativeLayout spans the full height.
            window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.MATCH_PARENT)
            // 添加全屏标志
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            // 设置背景为透明
            window.setBackgroundDrawableResource(android.R.color.transparent)
            // 调整透明度 , 1.0是完全不透明 , 0.0是完全透明
            val attributes = window.attributes
            // An alpha of 1.0 keeps the dialog's own content fully opaque; only the window
            // background is transparent.
            attributes.alpha = 1.0f
            // 由于完全透明了 , 所以去掉黑色背景 dimmaing效果
            attributes.dimAmount = 0.0f
            // The attributes object must be written back for the alpha and dim changes to take
            // effect.
            window.attributes = attributes
        }
        val contentView = RelativeLayout(context)
        rootView = View.inflate(context, layoutId(), null)
        val parmas = RelativeLayout.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        parmas.addRule(RelativeLayout.CENTER_IN_PARENT)
        contentView.addView(rootView, parmas)
        setContentView(contentView)
        setCanceledOnTouchOutside(canceledOnTouchOutSide())
        // With outside cancel on, taps on the surrounding full-height layout dismiss, since that
        // area lies inside the window rather than outside it.
        if (canceledOnTouchOutSide()) contentView?.setOnClickListener { v -> dismiss() }
        // If convert() returns true, any tap on the inflated layout itself dismisses as well.
        if (convert(Holder(rootView))) rootView?.setOnClickListener { v -> dismiss() }
        setOnDismissListener {
            onDismiss()
        }
    }

    /**
     * With a context that is not an Activity, or an Activity that is finishing, show() does
     * nothing.
     */
    override fun show() {
        if (mContext is Activity) {
            if (!(mContext as Activity?)!!.isFinishing) {
                super.show()
            }
        }
    }

}
