/*
 * One quiz question holding its answer options and owning profile_id.
 */
package com.ts.bj.libcommon.bean.newprofile

data class AnswerItemBean(
    var answers: List<AnswerListItemBean>,
    var id: String,
    var method: Int,
    var profile_id: String,
    var title: String
)
