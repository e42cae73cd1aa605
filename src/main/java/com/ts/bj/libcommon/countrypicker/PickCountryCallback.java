/*
 * Callback that receives the single Country a user picked.
 */
package com.ts.bj.libcommon.countrypicker;

public interface PickCountryCallback {

    void onPick(Country country);
}
