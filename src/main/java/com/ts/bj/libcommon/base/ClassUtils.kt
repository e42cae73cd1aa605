/*
 * Declares an empty class with no members in this package.
 */
package com.ts.bj.libcommon.base

class ClassUtils {
}
