/*
 * The customer service page: the web page at the customer URL that the "contact" config item
 * gave (AccountManager.customerUrl).
 */
package com.ts.bj.libcommon.base

import com.ts.bj.libcommon.manager.AccountManager

class KeFuWebActivity : WebActivity() {
    override fun url(): String? = AccountManager.getInstances().customerUrl
}
