/*
 * The language the country list is shown in. The phone codes the server gives carry English
 * names, so English is the one the screens ask for.
 */
package com.ts.bj.libcommon.countrypicker;

public enum Language {
    ENGLISH
}
