/*
 * Shows a certification page in a WebView and turns one kind of page link into a payment. Links
 * starting with "mt" that contain "auth" give a price, which opens a dialog for choosing Alipay or
 * WeChat. The choice builds an order request, and when the server answers with Err "0", its Items
 * data goes to Pingpp to start the payment. Pingpp's result comes back through onActivityResult,
 * where success opens the main screen. The WebView stays invisible until half a second after a
 * page finishes loading.
 */
package com.solvetra.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.solvetra.R;
import com.solvetra.async.BaseHttpAsyncTask;
import com.solvetra.http.HttpRequestUtil;
import com.solvetra.model.NewOrderParam;
import com.solvetra.util.AppDialogHelper;
import com.solvetra.util.LogUtil;
import com.pingplusplus.android.Pingpp;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class UserCertPayActivity extends BaseActivity implements View.OnClickListener {
  private static final String PAY_WECHAT = "wx";
  private static final String PAY_ZFB = "alipay";
  /**
   * Channel code of the last choice in the dialog, either "alipay" or "wx".
   */
  private String mPay;
  WebView webView;
  private Handler handler = new Handler();

  @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_user_cert_pay);
    findViewById(R.id.tv_left).setOnClickListener(this);
    ((TextView) findViewById(R.id.tv_title)).setText("认证提交");
    webView = (WebView) findViewById(R.id.webView);

    WebSettings settings = webView.getSettings();
    settings.setJavaScriptEnabled(true);
    webView.loadUrl("https://h5.certpay.example/Mt/pageApply");
    webView.setWebViewClient(new WebViewClient() {
      @Override public void onReceivedSslError(WebView view, SslErrorHandler handler,
          SslError error) {
        // Cancels the load on any SSL error, so such a page never displays; here the parameter
        // handler hides the Handler field.
        handler.cancel();
      }

      @Override public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
      }

      @Override public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // This is the Handler field, not an SSL handler; it delays showing the view by 500 ms
        // after each finished page.
        handler.postDelayed(new Runnable() {
          @Override public void run() {
            webView.setVisibility(View.VISIBLE);
          }
        }, 500);
      }

      @Override public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url.startsWith("mt")) {
          if (url.contains("auth")) {
            Uri uri = Uri.parse(url);
            String price = uri.getQueryParameter("price");
            authPay(price);
          }
        }
        return true;
      }
    });
    webView.setVisibility(View.INVISIBLE);
  }

  private void authPay(String price) {
    AppDialogHelper.showAuthPayDialog(this, price, new AppDialogHelper.DialogItemSelectListener() {
      @Override public void onItemSelect(int pos) {
        // Position 0 is Alipay and 1 is WeChat; both send an order of category "User" with the
        // stored token, while -1 only asks the user to choose.
        switch (pos) {
          case 0:
            mPay = PAY_ZFB;
            NewOrderParam zfb = new NewOrderParam();
            zfb.setCategory("User");
            zfb.setChannel(mPay);
            zfb.setToken(readPreference("token"));
            createOrder(zfb);
            break;
          case 1:
            mPay = PAY_WECHAT;
            NewOrderParam wx = new NewOrderParam();
            wx.setCategory("User");
            wx.setChannel(mPay);
            wx.setToken(readPreference("token"));
            createOrder(wx);
            break;
          case -1:
            showMyToast("请选择支付方式");
            break;
          default:
            break;
        }
      }
    });
  }

  @Override public void onClick(View v) {
    switch (v.getId()) {
      case R.id.tv_left:
        finish();
        break;
    }
  }

  private void createOrder(final NewOrderParam param) {
    new BaseHttpAsyncTask<Void, Void, String>(this) {
      @Override protected void onCompleteTask(String result) {
        // The response must be a JSON object with "Err" and "Items"; if it is not, or parsing
        // fails before jb is set, err stays empty and jb stays null.
        JSONTokener jsonTokener = new JSONTokener(result);
        JSONObject jb = null;
        String err = "";
        String data = "";
        try {
          Object value = jsonTokener.nextValue();
          if (value instanceof JSONObject) {
            jb = (JSONObject) value;
            err = jb.getString("Err");
            data = jb.getString("Items");
          }
        } catch (JSONException e) {
          e.printStackTrace();
        }
        // A missing "Err" key after jb is set also leaves err empty but jb non-null, which sends
        // control to the "Msg" branch.
        if (err.equals("0")) {
          LogUtil.d("data", data);
          Pingpp.createPayment(UserCertPayActivity.this, data);
        } else if (jb == null) {
          showMyToast("付款未完成");
        } else {
          JSONObject json = null;
          try {
            // "Msg" holds a JSON text of its own, and its "message" field is shown; if it cannot
            // be parsed, the generic text is shown instead.
            json = new JSONObject(jb.getString("Msg"));
            showMyToast(json.getString("message"));
          } catch (JSONException e) {
            e.printStackTrace();
            showMyToast("付款未完成");
          }
        }
      }

      @Override protected String run(Void... params) {
        return HttpRequestUtil.getInstance().createOrder(param);
      }
    }.execute();
  }

  /**
   * Only Pingpp's request code is handled; a "success" pay_result ends this screen, and any other
   * result shows the same text that is not completed.
   */
  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // 支付页面返回处理
    if (requestCode == Pingpp.REQUEST_CODE_PAYMENT) {
      if (resultCode == Activity.RESULT_OK) {
        String result = data.getExtras().getString("pay_result");
        if (result.equals("success")) {
          // 支付成功后续操作
          showMyToast("付款完成！");
          // After a successful payment, opens MainSlidingActivity and closes this screen.
          Intent intent = new Intent(UserCertPayActivity.this, MainSlidingActivity.class);
          startActivity(intent);
          finish();
        } else {
          String errorMsg = data.getExtras().getString("error_msg");
          String extraMsg = data.getExtras().getString("extra_msg");
          showMyToast("付款未完成");
        }
      } else if (resultCode == Activity.RESULT_CANCELED) {
        showMyToast("付款未完成");
      } else {
        // Any result code other than OK or CANCELED lands here.
        showMyToast("An invalid Credential was submitted.");
      }
    }
  }
}
