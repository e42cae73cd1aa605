package com.ts.bj.libcommon.bean

/**
 * Extends BaseData with one mutable Int field, sayhi_count.
 */
data class SayHiBean(var sayhi_count:Int) : BaseData(){
}
