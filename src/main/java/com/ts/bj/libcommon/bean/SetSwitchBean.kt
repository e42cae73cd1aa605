/*
 * Bundles boolean switches with role, permission text, a URL, an integer distance and account
 * values into one object, and is Serializable so it can be passed whole, for example as an Intent
 * extra.
 */
package com.ts.bj.libcommon.bean

import java.io.Serializable

/**
 * Every property except tng_h5_url is var, so holders can change values in place; the data class
 * equals and hashCode follow those changes.
 */
data class SetSwitchBean(
    var new_profile: Boolean,
    var new_profile2: Boolean,
    /*主播列表*/
    var anchor_list: Boolean,
    var manage_award: Boolean,
    /*管理列表*/
    var manage_list: Boolean,
    var profile: Boolean,
    var trainAnchor: Boolean,
    var role: String,
    var new_profile_permission: String,
    var tng: Boolean,
    var new_profile_text: String,
    var train_anchor: Boolean,
    var gcash: Boolean,
    val tng_h5_url: String,
    var distance: Int,
    var bind_account: Boolean,
    var account_id: String,
) : BaseData(), Serializable
