/*
 * Routes web view events to the owning c: a closed window is destroyed and then onBackPressed is
 * called on c's b, and file-chooser requests open c's image picker.
 */
package com.pingplusplus.android.a;

import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.pingplusplus.android.WebViewEx;

class c$2 extends WebViewEx.a {

    final c b;

    c$2(c webPayment, WebViewEx webView) {
        // WebViewEx.a is an inner class, so its constructor has to be bound to the WebViewEx
        // instance through this qualified super call.
        webView.super();
        this.b = webPayment;
    }

    @Override
    public void onCloseWindow(WebView window) {
        super.onCloseWindow(window);

        window.destroy();
        b.b.onBackPressed();
    }


    @Override
    public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        b.a(filePathCallback);
        return true;
    }
}
