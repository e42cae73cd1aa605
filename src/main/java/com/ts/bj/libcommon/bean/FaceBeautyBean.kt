/*
 * The beauty settings stored on the server (/common/face/setting): one text that the beauty
 * screen wrote and reads back.
 */
package com.ts.bj.libcommon.bean

data class FaceBeautyBean(val text: String?) : BaseData()
