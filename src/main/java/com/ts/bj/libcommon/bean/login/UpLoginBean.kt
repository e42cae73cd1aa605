/*
 * Data class holding a user's credentials, profile fields, tags and install and login times as one
 * Serializable value.
 */
package com.ts.bj.libcommon.bean.login

import java.io.Serializable

data class UpLoginBean(
	var type: Int,
	var user: String,
	var token: String,
	var gender:Int,
	var nickname: String,
	var avatar: String,
	var birthday: Long,
	var tags: List<TagsItem>,
	var passwd: String,
	var install_time: Long,
	var login_time: Long
) : Serializable
