/*
 * Builds a WebView in code, makes it the whole screen and loads the file named by the "html_file"
 * extra as a file URI, with the file's name as the title.
 */
package com.cyverix.pro.main;

import android.os.Bundle;
import android.webkit.WebView;

import java.io.File;

import app.search.ui.SafeWebViewClient;

/** Shows the local HTML file given as "html_file". */
public class WebActivity extends BaseActivity {
    public WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        // Set before loading, so the client also handles the first page load.
        webView.setWebViewClient(new SafeWebViewClient(0));
        setContentView(webView);
        // The extra must be present, since new File(null) throws a NullPointerException.
        File file = new File(getIntent().getStringExtra("html_file"));
        setTitle(file.getName());
        webView.loadUrl(android.net.Uri.fromFile(file).toString());
    }
}
