/*
 * The horizontal progress bar of the task and voice-analysis rows: a plain horizontal ProgressBar
 * whose max and progress the adapters set.
 */
package com.ts.bj.module.main.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.ProgressBar

class CustomProgressBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ProgressBar(context, attrs, android.R.attr.progressBarStyleHorizontal)
