/*
 * Stands in for LoadSir's Transport (com.kingja.loadsir): a working replacement written from the
 * app's calls. Lets a screen change a state page's view (LoadService.setCallBack).
 */
package com.kingja.loadsir.core;

import android.content.Context;
import android.view.View;

public interface Transport {
    void order(Context context, View view);
}
