/*
 * Wraps one VideoEndListBean under the field name list, extending BaseData.
 */
package com.ts.bj.libcommon.bean.appraise

import com.ts.bj.libcommon.bean.BaseData

data class VideoEndConfBean(
    var list: VideoEndListBean
):BaseData()
