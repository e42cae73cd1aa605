package com.ts.bj.libcommon.bean.banner

import com.ts.bj.libcommon.bean.BaseData

/**
 * banner实体类
 */
data class BannerListBean(val list: List<BannerItem>) : BaseData()
