/*
 * Mutable holder of an id, name and suffix, compared by value.
 */
package com.ts.bj.libcommon.bean.newprofile

data class NewProfileItemList(var id: String,
                              var name: String,
                              var suffix: String
)
