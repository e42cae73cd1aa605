/*
 * A text view that ends a text too long for its maxLines with "…" on the last line shown, which
 * a plain multi-line TextView does not always do.
 */
package com.ts.bj.libcommon.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

class TextViewEllipseEndFixed @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    private var fitting = false

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val layout = layout ?: return
        if (fitting || maxLines <= 0 || layout.lineCount <= maxLines) return
        val end = layout.getLineEnd(maxLines - 1)
        fitting = true
        text = text.subSequence(0, maxOf(0, end - 1)).toString().trimEnd() + "…"
        fitting = false
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }
}
