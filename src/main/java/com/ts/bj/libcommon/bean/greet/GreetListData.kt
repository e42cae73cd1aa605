/*
 * Wraps a list of GreetItemData records in the shared BaseData type.
 */
package com.ts.bj.libcommon.bean.greet

import com.ts.bj.libcommon.bean.BaseData

data class GreetListData(
   val list: MutableList<GreetItemData>,
) : BaseData()
