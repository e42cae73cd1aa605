package com.ts.bj.libcommon.bean.banner

import com.ts.bj.libcommon.bean.BaseData

/**
 * 启动图列表
 */
data class SplashListBean(
        /**
         * 启动图条目
         */
        var list: List<SplashListBean>,
        var name: String,
        var content: String,
        var url: String) : BaseData()
