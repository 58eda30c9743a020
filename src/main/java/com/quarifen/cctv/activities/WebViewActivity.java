package com.quarifen.cctv.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;

import com.quarifen.cctv.R;

/**
 * Shows the page given in the "currentLink" extra, such as the terms and conditions.
 */
public class WebViewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        WebView webView = findViewById(R.id.webView);
        webView.loadUrl(getIntent().getStringExtra("currentLink"));
    }
}
