/*
 * Stands in for LoadSir's SuccessCallback (com.kingja.loadsir): a working replacement written from
 * the app's calls. The state in which the target's own content shows; it has no page of its own.
 */
package com.kingja.loadsir.callback;

public final class SuccessCallback extends Callback {
    @Override
    protected int onCreateView() {
        return 0;
    }
}
