/*
 * LoadSir's loading page: layout_loading, whose tv_loading shows the message a screen passes to
 * showLoading.
 */
package com.ts.bj.libcommon.widget.loadcallback

import com.kingja.loadsir.callback.Callback
import com.ts.bj.libcommon.R

class LoadingCallback : Callback() {
    override fun onCreateView(): Int = R.layout.layout_loading
}
