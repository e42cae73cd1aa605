/*
 * Wraps a mutable list of notice messages in a BaseData subclass.
 */
package com.ts.bj.libcommon.bean.noticeMsg

import com.ts.bj.libcommon.bean.BaseData

data class NoticeMsgListBean(
    val list: MutableList<NoticeMsgBean>
): BaseData()
