/*
 * Holds one optional global check that decides whether a response's data passes the token filter.
 */
package com.ts.bj.libcommon.net.filter

import com.ts.bj.libcommon.bean.BaseData

class JWTFilter {

    interface CheckListener {
        fun onCheck(data: BaseData): Boolean
    }

    companion object {

        var checkFun: CheckListener? = null

        fun setCheckListener(check: CheckListener) {
            checkFun = check
        }

        fun containsItem(data: BaseData): Boolean {
            checkFun?.let {
                return it.onCheck(data)
            }
            // With no listener set, every response passes.
            return true
        }
    }
}
