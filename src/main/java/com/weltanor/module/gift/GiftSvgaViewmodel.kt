/*
 * An empty view model that adds nothing to BaseVM.
 */
package com.weltanor.module.gift

import com.ts.bj.libcommon.base.BaseVM

class GiftSvgaViewmodel : BaseVM() {
}
