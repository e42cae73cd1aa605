/*
 * Serializable pair of nullable values, a Double ability_score and an Int ratio.
 */
package com.ts.bj.libcommon.bean.user

import java.io.Serializable

data class Ability(val ability_score: Double?, val ratio: Int?) : Serializable {
}
