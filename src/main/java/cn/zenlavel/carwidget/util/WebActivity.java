/*
 * Shows a web page in a WebView inside BaseActivity's layout. launch starts the activity with the
 * address in the "url" extra. onBindView reads that extra, enables JavaScript, DOM storage and
 * script-opened windows, installs UrlOverrideClient and loads the page. findCachedView memoizes
 * view lookups, and the back key walks the page history before leaving the activity.
 */
package cn.zenlavel.carwidget.util;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import cn.zenlavel.carwidget.R;

import java.util.LinkedHashMap;
import java.util.Map;

import checks.CarUtils;

import base.BaseActivity;

/**
 * webview 浏览界面
 *
 */
public final class WebActivity extends BaseActivity {

    /**
     * Maps view ids to found views so repeated findCachedView calls skip findViewById.
     */
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_web;
    }

    @Override
    public void onBindView(View view) {
        String url = getIntent().getStringExtra("url");
        // A null or empty extra closes the activity before any WebView setup.
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }

        WebSettings webSettings = ((WebView) findCachedView(R.id.webView)).getSettings();
        CarUtils.checkNotNullExpressionValue(webSettings, "webView.settings");
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        ((WebView) findCachedView(R.id.webView)).setWebViewClient(new UrlOverrideClient(url, this));
        // 加载页面内容
        ((WebView) findCachedView(R.id.webView)).loadUrl(url);
    }

    public View findCachedView(int id) {
        Map<Integer, View> cache = viewCache;
        View view = cache.get(id);
        // A failed lookup is not cached, so the next call searches again and again returns null.
        if (view == null) {
            view = findViewById(id);
            if (view == null) {
                return null;
            }
            cache.put(id, view);
        }
        return view;
    }

    @Override
    public void onBackPressed() {
        if (((WebView) findCachedView(R.id.webView)).canGoBack()) {
            ((WebView) findCachedView(R.id.webView)).goBack();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * 跳转loadurl对应的url
     */
    public static final void launch(Context context, String url) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("url", url);
        // Needed because the caller may be a non-activity context such as the application or a
        // service.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        CarUtils.checkNotNull(context);
        context.startActivity(intent);
    }
}
