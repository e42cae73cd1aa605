/*
 * A Serializable record of one chat message, held as strings, where only audio and photo can be
 * reassigned.
 */
package com.ts.bj.libcommon.bean.user

import java.io.Serializable

data class OzoUserChatDetailBean(
	val comment_type: String,
	val uid: String,
	val content: String,
	val id: String,
	val msg_uid: String,
	val nickname: String,
	val type: String,
	var audio: String,
	var photo: String,
): Serializable
