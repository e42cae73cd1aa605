/*
 * An empty view model, used only as BaseActivity's type argument.
 */
package com.ts.bj.module.main.mine.guide.video

import com.ts.bj.libcommon.base.BaseVM

class AnchorGuideVideoViewModel : BaseVM() {

}
