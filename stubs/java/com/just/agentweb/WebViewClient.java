/*
 * Stands in for AgentWeb's WebViewClient (com.just.agentweb): a working replacement written from the
 * app's calls. The client an app hands to AgentWeb; AgentWeb asks it first about loading, requests
 * and keys, and tells it of page starts, ends and errors.
 */
package com.just.agentweb;

public class WebViewClient extends android.webkit.WebViewClient {
}
