/*
 * Describes one app version: its area and platform, update title and text, md5, size, publish
 * time, download URL and download type, every field held as a string.
 */
package com.ts.bj.libcommon.bean

data class VersionData(
    val area: String,
    val platform: String,
    val version: String,
    val version_name: String,
    val update_content: String,
    val md5: String,
    val apk_size: String,
    val publish_time: String,
    val update_title: String,
    val apk_url: String,
    val download_type: String
) : BaseData()
