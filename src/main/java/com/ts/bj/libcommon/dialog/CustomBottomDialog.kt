/*
 * Base for dialogs pinned to the bottom of the screen at full width. onCreate sizes the window,
 * inflates the subclass's layoutId() view and passes a Holder over it to convert() to fill in
 * views. If convert() returns true, a tap anywhere on the inflated view dismisses the dialog.
 */
package com.ts.bj.libcommon.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import com.ts.bj.libcommon.R

abstract class CustomBottomDialog(context: Context) : Dialog(context, R.style.dialogstyle) {

    private lateinit var rootView: View

    /**
     * Thin wrapper over the inflated root, so convert() can find and fill child views by id.
     */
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

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        var window = window
        if (window != null) {
            window.setGravity(Gravity.BOTTOM)
            var decorView = window.decorView
            // Clearing the decor padding lets the content reach both screen edges, so MATCH_PARENT
            // width really spans the screen.
            decorView.setPadding(0, 0, 0, 0)
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        }
        // rootView is assigned only here; because it is lateinit, nothing may read it before
        // onCreate runs.
        rootView = View.inflate(context, layoutId(), null)
        setContentView(rootView)
        setCanceledOnTouchOutside(canceledOnTouchOutSide())
        if (convert(Holder(rootView))) rootView?.setOnClickListener { v -> dismiss() }
    }

}
