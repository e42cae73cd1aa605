/*
 * Carries a single mutable host string as a BaseData subtype.
 */
package com.ts.bj.libcommon.bean

data class RequestHostBean (var host: String) : BaseData(){
}
