/*
 * Entries for PickActivity's adapter; each must supply a pinyin string.
 */
package com.ts.bj.libcommon.countrypicker;

public interface PyEntity {
    /**
     * @return A string character like :"ni","yan"
     */
    String getPinyin();
}
