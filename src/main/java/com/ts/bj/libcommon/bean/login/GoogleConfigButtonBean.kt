/*
 * Holds two GoogleConfigItemBean lists, lisa_new and yoomi, used as GoogleConfigBean's
 * login_button.
 */
package com.ts.bj.libcommon.bean.login

import java.io.Serializable

data class GoogleConfigButtonBean(
    val lisa_new: MutableList<GoogleConfigItemBean>,
    val yoomi: MutableList<GoogleConfigItemBean>
) : Serializable
