/*
 * Pairs a role with its NewProfileItemList entries, extending BaseData.
 */
package com.ts.bj.libcommon.bean.newprofile

import com.ts.bj.libcommon.bean.BaseData

data class NewProfileOneList(var list :  MutableList<NewProfileItemList>  , var role : String) : BaseData()
