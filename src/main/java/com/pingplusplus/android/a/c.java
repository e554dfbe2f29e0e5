/*
 * Web payment handler built on e: it reads the charge's channel and credential to pick the URL to
 * load, installs c$1 and c$2 as the view's clients, and opens an image chooser when the page asks
 * for a file.
 */
package com.pingplusplus.android.a;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;

import com.pingplusplus.android.e;

import org.json.JSONObject;

public class c extends e {

    boolean o = true;

    public c(Activity activity, JSONObject jsonCharge) {
        super(activity, jsonCharge);
    }

    /**
     * Keeps the page's callback in l, then wraps an openable-image GET_CONTENT request in a system
     * chooser started under request code 2.
     */
    void a(ValueCallback<Uri[]> valueCallback) {
        l = valueCallback;
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
        chooserIntent.putExtra(Intent.EXTRA_INTENT, i);
        chooserIntent.putExtra(Intent.EXTRA_TITLE, "Image Chooser");
        b.startActivityForResult(chooserIntent, 2);

    }

    @Override
    protected void a() {
        a.setWebViewClient(new c$1(this, a));
        a.setWebChromeClient(new c$2(this, a));
    }

    @Override
    protected void a(JSONObject object) {
        String url;
        h = object.optString("channel");

        JSONObject credential = object.optJSONObject("credential");
        // Channel qgbc_wap nests an object holding url under credential; any other channel keeps
        // its URL as a string keyed by its own name, so channel x reads credential.x.
        if (!"qgbc_wap".equals(h)) {
            url = credential.optString(h);
        } else {
            credential = credential.optJSONObject(h);
            url = credential.optString("url");
        }
        c = url;
        a(c, null);
    }

}
