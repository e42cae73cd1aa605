/*
 * Thin JSON helpers that create a new Gson with default settings on every call.
 */
package com.ts.bj.libcommon.utils

import com.google.gson.Gson

class GsonUtils {
    companion object {
        fun <T> fromJson(json: String, clazz: Class<T>): T = Gson().fromJson<T>(json, clazz)
        fun toJson(any: Any): String = Gson().toJson(any)
    }
}
