/*
 * Pairs a uid with a video string; both are required, with no defaults.
 */
package com.ts.bj.libcommon.bean.authentication

import java.io.Serializable

data class AuthenCommitVideoBean(var uid: String, var video: String): Serializable
