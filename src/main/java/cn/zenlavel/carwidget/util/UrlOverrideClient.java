package cn.zenlavel.carwidget.util;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import checks.CarUtils;

/**
 * Keeps navigation inside the WebView for links whose address contains "http:" or "https:", and
 * hands every other scheme to the system as an ACTION_VIEW intent started from the owning
 * activity.
 */
public final class UrlOverrideClient extends WebViewClient {
    public final WebActivity activity;
    public final String url;

    public UrlOverrideClient(String url, WebActivity activity) {
        this.url = url;
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // 如果不是http协议则启动系统Activity响应此Intent
        if (!String.valueOf(request == null ? null : request.getUrl()).contains("http:") && !String.valueOf(request == null ? null : request.getUrl()).contains("https:")) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(String.valueOf(request == null ? null : request.getUrl())));
            activity.startActivity(intent);
        } else {
            // 加载页面内容
            CarUtils.checkNotNull(view);
            // Returning true below stops the WebView from loading the request itself, so this
            // explicit load is the only one that happens.
            view.loadUrl(String.valueOf(request == null ? null : request.getUrl()));
        }
        // 表示消耗掉此次事件响应
        return true;
    }
}
