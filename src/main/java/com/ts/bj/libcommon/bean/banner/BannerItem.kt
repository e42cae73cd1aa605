package com.ts.bj.libcommon.bean.banner

import java.io.Serializable

/**
 * banner条目
 */
data class BannerItem(val id: String,
                      val jump: String,
                      val name: String,
                      val url: String) : Serializable
