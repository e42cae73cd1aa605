/*
 * Holds a mutable black_list of BlockItem entries in a BaseData subclass.
 */
package com.ts.bj.libcommon.bean.user

import com.ts.bj.libcommon.bean.BaseData

data class BlockBean(var black_list: MutableList<BlockItem>) : BaseData() {
    override fun toString(): String {
        return "BlockBean(black_list=$black_list)"
    }
}
