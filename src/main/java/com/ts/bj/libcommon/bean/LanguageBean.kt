package com.ts.bj.libcommon.bean

/**
 *@describe 当前语言数据对象
 */
data class LanguageBean(val language: String, var abbreviation: String,var isCheck:Boolean=false)
