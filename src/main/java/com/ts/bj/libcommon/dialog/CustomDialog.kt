/*
 * Base for centred dialogs. onCreate stretches the window over the screen with 25dp side padding,
 * wraps the subclass layout in a RelativeLayout that centres it, and hands a Holder to convert()
 * to fill in views. When canceledOnTouchOutSide() returns true, it sets the platform flag and also
 * makes taps on the surrounding layout dismiss. When convert() returns true, taps on the layout
 * itself also dismiss. Every dismissal ends in the onDismiss() hook, and show() acts only for an
 * Activity that is not finishing.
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

abstract class CustomDialog(context: Context) : Dialog(context, R.style.dialogstyle) {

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

        /**
         * A null or false value hides the view with GONE, so it takes no space; only true makes it
         * visible.
         */
        fun setVisibility(viewId: Int, visible: Boolean?) {
            val view = getView<View>(viewId)
            if (visible == true) {
                view.visibility = View.VISIBLE
            } else {
                view.visibility = View.GONE
            }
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
            // Both side paddings are 25dp turned into pixels, so the dialog keeps the same margin
            // on any screen density.
            wlp.setPadding(AutoSizeUtils.dp2px(window.context, 25F), 0, AutoSizeUtils.dp2px(window.context, 25F), 0)
            val layout = WindowManager.LayoutParams.MATCH_PARENT
            window.setLayout(layout, layout)
        }
        // Because the window fills the screen, this outer layout covers all of it, so taps beside
        // the card land inside the window; that is why the outside-tap listener below is needed.
        val contentView = RelativeLayout(context)
        rootView = View.inflate(context, layoutId(), null)
        val parmas = RelativeLayout.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        parmas.addRule(RelativeLayout.CENTER_IN_PARENT)
        contentView.addView(rootView, parmas)
        setContentView(contentView)
        setCanceledOnTouchOutside(canceledOnTouchOutSide())
        if (canceledOnTouchOutSide()) contentView?.setOnClickListener { v -> dismiss() }
        if (convert(Holder(rootView))) rootView?.setOnClickListener { v -> dismiss() } else rootView.isClickable = true
        // Routes every dismissal, by button, back key or outside tap, to the overridable
        // onDismiss().
        setOnDismissListener {
            onDismiss()
        }
    }

    /**
     * The dialog is shown only when the context is an Activity that is not finishing; with any
     * other context show() does nothing.
     */
    override fun show() {
        if (mContext is Activity) {
            val activity = mContext as Activity
            if (!activity.isFinishing) {
                super.show()
            }
        }
    }
}
