package com.pelreto.extempore.utility.ui;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the given progress dialog while a page loads. The dialog is not cancelable, so this
 * client is what hides it again; onPageFinished also comes after a failed load.
 */
public class ExternalLinkWebViewClient extends WebViewClient {
    private final ProgressDialog progressDialog;

    public ExternalLinkWebViewClient(ProgressDialog progressDialog) {
        this.progressDialog = progressDialog;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        progressDialog.show();
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        progressDialog.dismiss();
    }
}
