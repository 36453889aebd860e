/*
 * A WebViewClient that stores a kind value and otherwise keeps the default handling.
 */
package app.search.ui;

import android.webkit.WebViewClient;

/** Keeps the pages a WebView of the app opens inside that WebView. */
public final class SafeWebViewClient extends WebViewClient {
    public final int kind;

    public SafeWebViewClient(int kind) {
        this.kind = kind;
    }
}
