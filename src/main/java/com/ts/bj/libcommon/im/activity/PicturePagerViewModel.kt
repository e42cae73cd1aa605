/*
 * The view model of the image pager: it loads nothing of its own, the pager shows the URLs of its
 * intent.
 */
package com.ts.bj.libcommon.im.activity

import com.ts.bj.libcommon.base.BaseVM

class PicturePagerViewModel : BaseVM()
