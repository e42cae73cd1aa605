/*
 * The image preview that the IM kit routes to: the pager of BitmapPictureActivity (its log tag
 * still names it PicturePagerActivity), which shows the "imageList" it is started with.
 */
package com.ts.bj.libcommon.im.activity

import com.ts.bj.libcommon.utils.BitmapPictureActivity

typealias PicturePagerActivity = BitmapPictureActivity
