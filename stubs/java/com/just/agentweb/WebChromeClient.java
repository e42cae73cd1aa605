/*
 * Stands in for AgentWeb's WebChromeClient (com.just.agentweb): a working replacement written from
 * the app's calls. The chrome client an app hands to AgentWeb; AgentWeb passes the WebView's
 * window, title and progress events on to it.
 */
package com.just.agentweb;

public class WebChromeClient extends android.webkit.WebChromeClient {
}
