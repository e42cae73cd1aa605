/*
 * Carries a single token string as a BaseData subtype.
 */
package com.ts.bj.libcommon.bean

data class RegImData(val token: String): BaseData() {
}
