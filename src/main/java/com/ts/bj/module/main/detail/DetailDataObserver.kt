/*
 * Accepts BaseData results of any type and discards them, so subscribing with it has no effect.
 */
package com.ts.bj.module.main.detail

import androidx.lifecycle.Observer
import com.ts.bj.libcommon.bean.BaseData

internal class DetailDataObserver : Observer<BaseData> {
    override fun onChanged(it: BaseData) {
        // Nothing to do with this result.
    }
}
