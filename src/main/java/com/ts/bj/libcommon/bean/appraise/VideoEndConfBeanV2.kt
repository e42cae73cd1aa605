/*
 * Holds a mutable list of VideoEndConfItem entries, extending BaseData.
 */
package com.ts.bj.libcommon.bean.appraise

import com.ts.bj.libcommon.bean.BaseData

data class VideoEndConfBeanV2(
   var list: MutableList<VideoEndConfItem>
):BaseData()
