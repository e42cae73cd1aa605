/*
 * Working replacement for the IM kit's IAudioPlayListener, written from the app's calls: told when
 * AudioPlayManager starts, stops (early) or completes playing a uri.
 */
package io.rong.imkit.manager;

import android.net.Uri;

public interface IAudioPlayListener {
    void onStart(Uri uri);

    void onStop(Uri uri);

    void onComplete(Uri uri);
}
