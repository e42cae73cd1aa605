/*
 * Inflates an anchor layout into this frame and shows the picked color in its image view. It tints
 * a GradientDrawable taken once from that view at construction, or swaps in a transparent-pick
 * icon when the color is zero.
 */
package com.faceunity.ui.widget

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout

import androidx.appcompat.widget.AppCompatImageView

import com.faceunity.ui.R

class ColorPickerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : FrameLayout(context, attrs, defStyleAttr) {
    /**
     * Kept so the tint drawable is still available after the zero case replaces the image with a
     * resource; the cast at init requires the layout's image to be a GradientDrawable.
     */
    private var mPickedColorDrawable: GradientDrawable

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_bsg_anchor, this)
        mPickedColorDrawable = findViewById<AppCompatImageView>(R.id.iv_bsg_picked_color).drawable as GradientDrawable
    }

    /**
     * For example, 0 shows the transparent icon, while 0xFFFF0000 fills the shape red and puts it
     * back in the view.
     */
    fun updatePickerColor(color: Int) {
        if (color == 0) {
            findViewById<AppCompatImageView>(R.id.iv_bsg_picked_color).setImageResource(R.drawable.icon_bsg_pick_color_transparent)
        } else {
            mPickedColorDrawable.setColor(color)
            findViewById<AppCompatImageView>(R.id.iv_bsg_picked_color)!!.setImageDrawable(mPickedColorDrawable)
        }
    }
}
