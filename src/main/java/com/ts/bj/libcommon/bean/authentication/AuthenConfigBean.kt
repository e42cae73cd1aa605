/*
 * Holds the selectable options for languages, occupation, education and tags, each as a read-only
 * list of TagsItem.
 */
package com.ts.bj.libcommon.bean.authentication

import com.ts.bj.libcommon.bean.BaseData
import com.ts.bj.libcommon.bean.login.TagsItem

data class AuthenConfigBean(val languages: List<TagsItem>, val occupation: List<TagsItem>,
                            val education: List<TagsItem>, val tags: List<TagsItem>): BaseData()
