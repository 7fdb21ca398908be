/*
 * Shows one web page in an X5 WebView under a back button. Subclasses override only getPageUrl()
 * to show a different page with the same screen.
 */
package com.pelvavo.daka.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.pelvavo.daka.R;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * 健康页面（X5 WebView）；订餐、社区页面只换地址
 */
public class HealthWebActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        findViewById(R.id.back).setOnClickListener(v -> finish());
        WebView webView = findViewById(R.id.web_view);
        // A plain WebViewClient keeps link navigation inside this WebView rather than handing it
        // to an outside browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getPageUrl());
    }

    /**
     * Called once from onCreate; override it to change which page is loaded.
     */
    protected String getPageUrl() {
        return "http://attendance.example/app/health.html";
    }
}
