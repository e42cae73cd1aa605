/*
 * Adds nothing to BaseVM; it is the view model type the back-skip activity creates.
 */
package com.ts.bj.libcommon.backskip

import com.ts.bj.libcommon.base.BaseVM

class BackSkipViewModel : BaseVM()
