/*
 * Base for popup windows whose content comes from the subclass's layoutId(). Calling
 * setContentView with any argument inflates a fresh layout and sets it as the content. It also
 * resets the size to wrap content, the background to transparent, and switches outside touch,
 * touch and focus off. Until setContentView has run once, rootView is unset. The show overrides
 * only pass through to PopupWindow.
 */
package com.ts.bj.libcommon.dialog

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.WindowManager
import android.widget.PopupWindow

abstract class CustomPop(context: Context) : PopupWindow(context) {
    private val mContext = context

    private lateinit var rootView: View

    class Holder(private val rootView: View) {

        fun <T : View> getView(viewId: Int): T {
            return rootView.findViewById<View>(viewId) as T
        }
    }

    abstract fun layoutId(): Int

    abstract fun convert(holder: Holder): Boolean

    /**
     * The passed view is set first and then at once replaced, so the argument never stays shown;
     * each call inflates a new layout.
     */
    override fun setContentView(contentView: View?) {
        super.setContentView(contentView)
        rootView = View.inflate(mContext, layoutId(), null)
        convert(Holder(rootView))
        super.setContentView(rootView)
        width = WindowManager.LayoutParams.WRAP_CONTENT
        height = WindowManager.LayoutParams.WRAP_CONTENT
        // ColorDrawable(0) is a fully transparent background.
        setBackgroundDrawable(ColorDrawable(0))
        // One false value drives all three flags, so the popup takes no focus or touches and does
        // not close on outside touches.
        val canceledOnTouchOutSide = false
        this.isOutsideTouchable = canceledOnTouchOutSide
        this.isTouchable = canceledOnTouchOutSide
        this.isFocusable = canceledOnTouchOutSide
    }

    override fun showAsDropDown(anchor: View) {
        super.showAsDropDown(anchor)
    }

    override fun showAsDropDown(anchor: View?, xoff: Int, yoff: Int, gravity: Int) {
        super.showAsDropDown(anchor, xoff, yoff, gravity)
    }

    override fun showAsDropDown(anchor: View?, xoff: Int, yoff: Int) {
        super.showAsDropDown(anchor, xoff, yoff)
    }

    override fun showAtLocation(parent: View?, gravity: Int, x: Int, y: Int) {
        super.showAtLocation(parent, gravity, x, y)
    }
}
