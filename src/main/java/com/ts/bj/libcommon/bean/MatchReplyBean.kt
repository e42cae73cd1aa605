/*
 * Wraps one uid string as a data class extending BaseData.
 */
package com.ts.bj.libcommon.bean

data class MatchReplyBean (
    var uid : String
):BaseData()
