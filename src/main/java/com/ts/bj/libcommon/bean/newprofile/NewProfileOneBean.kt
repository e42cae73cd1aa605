/*
 * Carries a profile record with its item list, texts, ids and video_url, all required and
 * non-null.
 */
package com.ts.bj.libcommon.bean.newprofile

import com.ts.bj.libcommon.bean.BaseData
import java.io.Serializable

/**
 * Java serialization writes list as well, so each NewProfileOneItemBean element must be, and is,
 * Serializable.
 */
data class NewProfileOneBean(var list :   MutableList<NewProfileOneItemBean> ,
                             var title :  String  ,
                             var id :  String  ,
                             var content :  String  ,
                             var tips :  String  ,
                             var main_uid :  String  ,
                             var profile_id :  String  ,
                             var summary_content : String,
                             var summary_id: String,
                             var video_url: String
) : BaseData() , Serializable
