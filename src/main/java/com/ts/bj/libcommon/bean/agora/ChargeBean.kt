/*
 * Carries a gold amount as text, serializable through java.io.Serializable.
 */
package com.ts.bj.libcommon.bean.agora

import java.io.Serializable

data class ChargeBean(
    var gold: String
): Serializable
