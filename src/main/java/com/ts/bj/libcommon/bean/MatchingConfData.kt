/*
 * Wraps a nullable MatchingConf, so callers must handle a missing conf.
 */
package com.ts.bj.libcommon.bean

data class MatchingConfData(var conf: MatchingConf?) : BaseData()
