/*
 * In-app browser that loads the URL from the intent with JavaScript on and keeps navigation inside
 * its WebView. The top back button and the system back key share one rule: they walk back through
 * page history unless the page was opened to close directly. The optional bottom bar offers a
 * customer-service call through PayTotalResultActivity.Tel.
 */
package com.valsano.film.ui;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valsano.film.R;
import com.valsano.film.core.ApiUrl;
import com.valsano.film.util.ImageReSizeUtil;

/**
 * Shows the page of the "url" extra, titled "name". Back goes back in the page unless "isClose" is
 * "1"; "showBottom" shows the call-customer-service bar.
 */
public class WebActivity extends BaseActivity implements View.OnClickListener {
    private WebView webView;
    private boolean isClose;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        ImageReSizeUtil.initState(this, (RelativeLayout) findViewById(R.id.ll_bar));
        ((TextView) findViewById(R.id.tv_top_title)).setText(getIntent().getStringExtra("name"));
        // Only the exact string "1" makes back close the screen; a missing extra keeps history
        // navigation.
        isClose = "1".equals(getIntent().getStringExtra("isClose"));
        findViewById(R.id.ll_bottom).setVisibility(getIntent().getBooleanExtra("showBottom", false) ? View.VISIBLE : View.GONE);
        findViewById(R.id.ll_top_back).setOnClickListener(this);
        findViewById(R.id.ll_bottom).setOnClickListener(this);
        webView = (WebView) findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient makes links open in this view instead of going to an external
        // browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_top_back:
                // Routed through onBackPressed so the button follows the same history rule as the
                // system back key.
                onBackPressed();
                break;
            case R.id.ll_bottom:
                PayTotalResultActivity.Tel(ApiUrl.kPRKFPhone, this);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        if (!isClose && webView.canGoBack()) webView.goBack();
        else finish();
    }
}
