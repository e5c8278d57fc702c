/*
 * Shows the URL passed in the UrlToBeLoaded extra in a WebView with JavaScript enabled. Its client
 * is built around a progress dialog from CommonUtils, and goBack closes the screen.
 */
package com.pelreto.extempore;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.pelreto.extempore.utility.CommonUtils;
import com.pelreto.extempore.utility.ui.ExternalLinkWebViewClient;

public class WebViewActivity extends AppCompatActivity {

    /**
     * Takes a View so it can be bound as a click handler; it only finishes the activity.
     */
    public void goBack(View v) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        WebView webView = findViewById(R.id.webContent);
        ExternalLinkWebViewClient webViewClient = new ExternalLinkWebViewClient(CommonUtils.createProgressDialog(this));
        webView.loadUrl(getIntent().getStringExtra("UrlToBeLoaded"));
        webView.setWebViewClient(webViewClient);
        webView.getSettings().setJavaScriptEnabled(true);
    }

}
