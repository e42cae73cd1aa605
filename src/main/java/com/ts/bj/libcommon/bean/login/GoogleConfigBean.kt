/*
 * Holds an audit_conf flag, false unless supplied, plus the login_button settings.
 */
package com.ts.bj.libcommon.bean.login

import com.ts.bj.libcommon.bean.BaseData

data class GoogleConfigBean (
    val audit_conf: Boolean = false,
    val login_button: GoogleConfigButtonBean
) : BaseData()
