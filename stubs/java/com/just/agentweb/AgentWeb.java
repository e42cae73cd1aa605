/*
 * Stands in for AgentWeb (com.just.agentweb): a working replacement written from the app's calls.
 * with(activity).setAgentWebParent(..).useDefaultIndicator()...createAgentWeb().ready().go(url)
 * puts a WebView (JavaScript and DOM storage on) in the parent with a thin progress bar over it,
 * and loads the URL. The app's chrome and web clients are asked first; links with a non-web scheme
 * are kept out of the WebView when interceptUnkownUrl is set and, after asking the user, opened in
 * the app that handles them. A main-frame load error shows the app's error layout, and a tap on it
 * (or on its view with the given id) loads again. back() goes back in the WebView's history.
 * The security type is kept: this AgentWeb adds no JavaScript interfaces for it to check.
 */
package com.just.agentweb;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import java.net.URISyntaxException;
import java.util.Arrays;
import java.util.List;

public final class AgentWeb {

    public enum SecurityType {
        DEFAULT_CHECK, STRICT_CHECK
    }

    private static final List<String> WEB_SCHEMES = Arrays.asList("http", "https", "about", "data", "javascript", "file", "blob");

    private final Activity activity;
    private final FrameLayout frame;
    private final WebView webView;
    private final ProgressBar indicator;
    private final CommonBuilder options;
    private View errorView;

    private AgentWeb(CommonBuilder b) {
        options = b;
        activity = b.activity;
        frame = new FrameLayout(activity);
        webView = new WebView(activity);
        // Only JavaScript and DOM storage are switched on here, while AgentWeb's default settings
        // also set zoom, cache mode and file access.
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        if (b.webLayout != null) {
            b.webLayout.addView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            frame.addView(b.webLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            frame.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        if (b.defaultIndicator) {
            indicator = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
            indicator.setMax(100);
            indicator.setVisibility(View.GONE);
            int height = Math.round(3 * activity.getResources().getDisplayMetrics().density);
            frame.addView(indicator, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height, Gravity.TOP));
        } else {
            indicator = null;
        }
        webView.setWebChromeClient(new ChromeBridge(b.chromeClient));
        webView.setWebViewClient(new ClientBridge(b.webViewClient));
        b.parent.addView(frame, b.layoutParams);
    }

    public static AgentBuilder with(Activity activity) {
        return new AgentBuilder(activity);
    }

    public WebCreator getWebCreator() {
        return () -> webView;
    }

    /** Goes back in the WebView's history; false when there is nothing to go back to. */
    public boolean back() {
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    private void showProgress(int progress) {
        if (indicator == null) return;
        indicator.setProgress(progress);
        indicator.setVisibility(progress >= 100 ? View.GONE : View.VISIBLE);
    }

    private void showError(boolean show) {
        if (options.errorLayout == 0) return;
        if (show && errorView == null) {
            errorView = LayoutInflater.from(activity).inflate(options.errorLayout, frame, false);
            View clickable = options.errorClickId == -1 ? errorView : errorView.findViewById(options.errorClickId);
            if (clickable == null) clickable = errorView;
            clickable.setOnClickListener(v -> {
                showError(false);
                webView.reload();
            });
            frame.addView(errorView);
        } else if (!show && errorView != null) {
            frame.removeView(errorView);
            errorView = null;
        }
    }

    /** Keeps links of another app out of the WebView; asks, then opens them in that app. */
    private boolean handleOtherApp(String url) {
        if (!options.interceptUnknownUrl) return false;
        String scheme = Uri.parse(url).getScheme();
        if (scheme == null || WEB_SCHEMES.contains(scheme.toLowerCase())) return false;
        Intent intent;
        try {
            intent = url.startsWith("intent:") ? Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
                    : new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        } catch (URISyntaxException e) {
            return true;
        }
        ResolveInfo app = activity.getPackageManager().resolveActivity(intent, 0);
        if (app == null) return true;
        CharSequence label = app.loadLabel(activity.getPackageManager());
        new AlertDialog.Builder(activity)
                .setMessage(label + "?")
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, (d, w) -> {
                    try {
                        activity.startActivity(intent);
                    } catch (ActivityNotFoundException ignored) {
                        // the app went away meanwhile
                    }
                })
                .show();
        return true;
    }

    /**
     * Only progress, title and window events reach the app's chrome client. Every other callback,
     * such as file choosers, JavaScript dialogs and permission requests, gets the platform default
     * here, while AgentWeb hands them all to the app's client.
     */
    private final class ChromeBridge extends android.webkit.WebChromeClient {
        private final android.webkit.WebChromeClient app;

        ChromeBridge(android.webkit.WebChromeClient app) {
            this.app = app;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            showProgress(newProgress);
            if (app != null) app.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            if (app != null) app.onReceivedTitle(view, title);
        }

        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            return app != null && app.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
        }

        @Override
        public void onCloseWindow(WebView window) {
            if (app != null) app.onCloseWindow(window);
        }
    }

    /**
     * Only the loading, request, key, page start, page end and main-frame error callbacks below
     * reach the app's client. Others, such as SSL errors and HTTP error responses, get the
     * platform default here, while AgentWeb passes them all on.
     */
    private final class ClientBridge extends android.webkit.WebViewClient {
        private final android.webkit.WebViewClient app;

        ClientBridge(android.webkit.WebViewClient app) {
            this.app = app;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            if (app != null && app.shouldOverrideUrlLoading(view, request)) return true;
            return handleOtherApp(request.getUrl().toString());
        }

        @Override
        @SuppressWarnings("deprecation")
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (app != null && app.shouldOverrideUrlLoading(view, url)) return true;
            return handleOtherApp(url);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            return app != null ? app.shouldInterceptRequest(view, request) : super.shouldInterceptRequest(view, request);
        }

        @Override
        public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
            return app != null ? app.shouldOverrideKeyEvent(view, event) : super.shouldOverrideKeyEvent(view, event);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            showProgress(0);
            if (app != null) app.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            showProgress(100);
            if (app != null) app.onPageFinished(view, url);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            if (request.isForMainFrame()) showError(true);
            if (app != null) app.onReceivedError(view, request, error);
        }
    }

    public static final class AgentBuilder {
        private final Activity activity;

        AgentBuilder(Activity activity) {
            this.activity = activity;
        }

        public IndicatorBuilder setAgentWebParent(ViewGroup parent, ViewGroup.LayoutParams layoutParams) {
            return new IndicatorBuilder(new CommonBuilder(activity, parent, layoutParams));
        }
    }

    public static final class IndicatorBuilder {
        private final CommonBuilder builder;

        IndicatorBuilder(CommonBuilder builder) {
            this.builder = builder;
        }

        public CommonBuilder useDefaultIndicator() {
            builder.defaultIndicator = true;
            return builder;
        }
    }

    public static final class CommonBuilder {
        final Activity activity;
        final ViewGroup parent;
        final ViewGroup.LayoutParams layoutParams;
        boolean defaultIndicator;
        android.webkit.WebChromeClient chromeClient;
        android.webkit.WebViewClient webViewClient;
        int errorLayout;
        int errorClickId = -1;
        SecurityType securityType = SecurityType.DEFAULT_CHECK;
        ViewGroup webLayout;
        DefaultWebClient.OpenOtherPageWays openOtherPageWays = DefaultWebClient.OpenOtherPageWays.ASK;
        boolean interceptUnknownUrl;

        CommonBuilder(Activity activity, ViewGroup parent, ViewGroup.LayoutParams layoutParams) {
            this.activity = activity;
            this.parent = parent;
            this.layoutParams = layoutParams;
        }

        public CommonBuilder setWebChromeClient(WebChromeClient client) {
            chromeClient = client;
            return this;
        }

        public CommonBuilder setWebViewClient(WebViewClient client) {
            webViewClient = client;
            return this;
        }

        /** The layout shown when the page fails to load; a tap on clickViewId (-1: anywhere) reloads. */
        public CommonBuilder setMainFrameErrorView(int layoutRes, int clickViewId) {
            errorLayout = layoutRes;
            errorClickId = clickViewId;
            return this;
        }

        public CommonBuilder setSecurityType(SecurityType type) {
            securityType = type;
            return this;
        }

        /** A layout to hold the WebView (null: the WebView goes in the parent's frame directly). */
        public CommonBuilder setWebLayout(ViewGroup layout) {
            webLayout = layout;
            return this;
        }

        public CommonBuilder setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays ways) {
            openOtherPageWays = ways;
            return this;
        }

        public CommonBuilder interceptUnkownUrl() {
            interceptUnknownUrl = true;
            return this;
        }

        public PreAgentWeb createAgentWeb() {
            return new PreAgentWeb(new AgentWeb(this));
        }
    }

    public static final class PreAgentWeb {
        private final AgentWeb agentWeb;

        PreAgentWeb(AgentWeb agentWeb) {
            this.agentWeb = agentWeb;
        }

        public PreAgentWeb ready() {
            return this;
        }

        public AgentWeb go(String url) {
            if (url != null) agentWeb.webView.loadUrl(url);
            return agentWeb;
        }
    }
}
