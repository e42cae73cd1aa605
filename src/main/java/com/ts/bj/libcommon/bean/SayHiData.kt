/*
 * Carries the say-hi result flag; ok defaults to false when omitted.
 */
package com.ts.bj.libcommon.bean

data class SayHiData(val ok : Boolean = false) : BaseData(){//向用户打招呼
}
