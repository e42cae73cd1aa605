/*
 * Carries a single ok flag on top of whatever BaseData holds.
 */
package com.ts.bj.libcommon.bean

data class VideoStateBean(val ok: Boolean) : BaseData()
