/*
 * Same fields as UpLoginBean except the two times, which are replaced by a code string; also
 * Serializable.
 */
package com.ts.bj.libcommon.bean.login

import java.io.Serializable

data class UpPhoneLoginBean(
	var type: Int,
	var user: String,
	var token: String,
	var gender:Int,
	var nickname: String,
	var avatar: String,
	var birthday: Long,
	var tags: List<TagsItem>,
	var passwd: String,
	var code: String
) : Serializable
