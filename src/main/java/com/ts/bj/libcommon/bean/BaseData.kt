/*
 * Base of the response beans: the envelope's code and msg, which GsonResponseBodyConverter copies
 * onto the data it returns (an empty BaseData when a success carries no data). A failure travels
 * to RequestErrorCodeManager as a BaseData too, with the request's apiPath.
 */
package com.ts.bj.libcommon.bean

import java.io.Serializable

open class BaseData : Serializable {
    var code: Int = 0
    var msg: String? = null
    /** The endpoint of a failed request, so the error handling can keep quiet about some. */
    var apiPath: String? = ""
}
