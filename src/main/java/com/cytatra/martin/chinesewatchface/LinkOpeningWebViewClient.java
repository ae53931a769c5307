/*
 * Keeps host-less URLs, such as bundled asset files, inside the WebView and hands each URL that
 * has a host to another app through an ACTION_VIEW intent. Both overloads apply the same rule; the
 * request-based one serves newer platforms.
 */
package com.cytatra.martin.chinesewatchface;

import android.annotation.TargetApi;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class LinkOpeningWebViewClient extends WebViewClient {

    private void openExternally(WebView view, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        view.getContext().startActivity(intent);
    }

    @TargetApi(Build.VERSION_CODES.N)
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        Uri uri = request.getUrl();
        String host = uri.getHost();
        if (host != null && host.length() != 0) {
            openExternally(view, uri.toString());
            // Returning true tells the WebView not to load the URL itself, while false lets it
            // load.
            return true;
        }

        return false;
    }

    @SuppressWarnings("deprecation")
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        if (host != null && host.length() != 0) {
            openExternally(view, url);
            return true;
        }

        return false;
    }
}
