/*
 * Clickable text span that opens the privacy policy page in a WebView inside an alert dialog with
 * a single close button.
 */
package app.ui;

import android.app.AlertDialog;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;

import app.search.ui.SafeWebViewClient;

import com.cyverix.pro.R;
import com.cyverix.pro.main.MainActivity;
import com.cyverix.pro.main.TextApp;

public final class PrivacyPolicyLinkSpan extends ClickableSpan {
    public final MainActivity activity;
    public PrivacyPolicyLinkSpan(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View widget) {
        WebView webView = new WebView(activity);
        webView.setWebViewClient(new SafeWebViewClient(3));
        // DialogButtonListener code 13 falls to its default case, so the close button cancels the
        // dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setView(webView).setPositiveButton(
                TextApp.instance.getResources().getString(R.string.privacy_close), new DialogButtonListener(13));
        final AlertDialog dialog = builder.create();
        // The dialog is built first, but the page is loaded and the dialog shown only while the
        // activity is alive; otherwise the click has no visible effect.
        if(!TextApp.isActivityAlive(activity)) return;
        webView.loadUrl("https://privacy-policy.example/PrivacyPolicy.html");
        dialog.show();
    }
}
