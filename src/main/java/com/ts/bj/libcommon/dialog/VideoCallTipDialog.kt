/*
 * The safety tip shown before the first video call: a warning title and one button that closes
 * it and goes on with the call through the callback.
 */
package com.ts.bj.libcommon.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.ts.bj.libcommon.R
import com.ts.bj.libcommon.callback.OnItemCallback
import com.ts.bj.libcommon.utils.UIUtil

class VideoCallTipDialog(context: Context, private val callback: OnItemCallback) : Dialog(context) {

    init {
        val padding = UIUtil.dip2px(context, 20.0)
        val title = TextView(context)
        title.setText(R.string.warning_tip)
        title.textSize = 17f
        title.setTextColor(Color.parseColor("#FF6467"))
        title.gravity = Gravity.CENTER
        // The bottom padding keeps the title apart from the button; the root's own padding frames
        // both.
        title.setPadding(0, 0, 0, padding)
        val confirm = TextView(context)
        confirm.setText(R.string.option_know)
        confirm.textSize = 16f
        confirm.gravity = Gravity.CENTER
        confirm.setTextColor(Color.parseColor("#21D2FE"))
        // The dialog closes before the callback runs, so the call goes on with the tip already
        // gone; a back press or a touch outside cancels the dialog without calling back.
        confirm.setOnClickListener {
            dismiss()
            callback.onClick()
        }
        val root = LinearLayout(context)
        root.orientation = LinearLayout.VERTICAL
        root.setPadding(padding, padding, padding, padding)
        root.background = GradientDrawable().apply {
            setColor(Color.WHITE)
            // The corner radius is half the padding; the transparent window background set below
            // lets these corners show instead of the default dialog frame.
            cornerRadius = padding / 2f
        }
        root.addView(title)
        root.addView(confirm)
        setContentView(root)
        window?.setBackgroundDrawableResource(android.R.color.transparent)
    }
}
