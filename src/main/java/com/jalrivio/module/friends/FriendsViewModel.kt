/*
 * Empty view model type for both friends screens, adding nothing to BaseVM.
 */
package com.jalrivio.module.friends

import com.ts.bj.libcommon.base.BaseVM

class FriendsViewModel : BaseVM() {
}
