/*
 * Stands in for AgentWeb's WebCreator (com.just.agentweb): a working replacement written from the
 * app's calls. Gives the WebView an AgentWeb made.
 */
package com.just.agentweb;

import android.webkit.WebView;

public interface WebCreator {
    WebView getWebView();
}
