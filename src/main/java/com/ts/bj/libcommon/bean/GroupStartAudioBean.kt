/*
 * Carries two non-null, read-only strings in a data class extending BaseData.
 */
package com.ts.bj.libcommon.bean

data class GroupStartAudioBean(
    val agora_token : String,
    val audio_id : String
):BaseData()
