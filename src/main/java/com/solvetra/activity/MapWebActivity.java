/*
 * Opens a web page that draws a hotel's position on a map, built from the lat, lon, hotelname,
 * address and count intent extras sent as query parameters. JavaScript is enabled and a bridge
 * object named "native" is exposed to the page.
 */
package com.solvetra.activity;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.solvetra.R;

public class MapWebActivity extends BaseActivity {

    private WebView webView;
    private Handler mHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_web);
        initView();
        bindView();
        initData();
    }

    private void initView() {
        webView = (WebView) findViewById(R.id.webview);
    }

    private void bindView() {

    }

    private void initData() {
        mHandler = new Handler();
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new JSInterface(), "native");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loads every link inside this WebView instead of handing it to an external
                // browser.
                view.loadUrl(url);
                return true;
            }
        });
        StringBuffer hotelinfo = new StringBuffer();
        hotelinfo.append("?lat=" + getIntent().getStringExtra("lat"));
        hotelinfo.append("&lon=" + getIntent().getStringExtra("lon"));
        // Name and address are free text, so they are URI-encoded to keep spaces, ampersands and
        // non-ASCII characters from breaking the query string.
        hotelinfo.append("&name=" + Uri.encode(getIntent().getStringExtra("hotelname")));
        hotelinfo.append("&addr=" + Uri.encode(getIntent().getStringExtra("address")));
        hotelinfo.append("&num=" + getIntent().getStringExtra("count"));
        webView.loadUrl("http://m.hotelmap.example/app34/map" + hotelinfo.toString());
    }

    /**
     * Bridge methods are called from the WebView's own thread, so setTitle posts through the
     * Handler created in initData on the UI thread.
     */
    public final class JSInterface {
        @JavascriptInterface
        public void setTitle(final String title){
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                }
            });
        }
    }
}
