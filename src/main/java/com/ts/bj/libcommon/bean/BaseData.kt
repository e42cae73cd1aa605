/*
 * Base of the response beans: the envelope's code and msg, which GsonResponseBodyConverter copies
 * onto the data it returns (an empty BaseData when a success carries no data).
 */
package com.ts.bj.libcommon.bean

import java.io.Serializable

open class BaseData : Serializable {
    var code: Int = 0
    var msg: String? = null
}
