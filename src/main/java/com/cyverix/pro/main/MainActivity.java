/*
 * Sets up the root screen and, on a first creation only, launches the search screen on top of it,
 * so the user normally reaches this screen by backing out of the search. The privacy text carries
 * one clickable span over its whole length. Back pressed here goes through a confirm dialog whose
 * callback is AppCallbacks with code 4.
 */
package com.cyverix.pro.main;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.cyverix.pro.R;

import app.support.AppCallbacks;
import app.ui.PrivacyPolicyLinkSpan;

/**
 * The launcher and root of the task: it opens the search screen, and shows the privacy-policy
 * link and the way back to the search. Back here asks before the app closes.
 */
public class MainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        TextView policy = findViewById(R.id.privacy_policy);
        SpannableString link = new SpannableString(getString(R.string.privacy_policy));
        link.setSpan(new PrivacyPolicyLinkSpan(this), 0, link.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        policy.setText(link);
        // Without LinkMovementMethod the span is drawn, but taps on it do nothing.
        policy.setMovementMethod(LinkMovementMethod.getInstance());
        findViewById(R.id.open_search).setOnClickListener(v -> startActivity(new Intent(this, EngListActivity.class)));
        // On recreation the system restores the search screen already on the back stack, so
        // starting it again would stack a second copy.
        if (savedInstanceState == null) startActivity(new Intent(this, EngListActivity.class));
    }

    @Override
    public void onBackPressed() {
        // The default back behaviour is not called, so the activity stays open until the confirm
        // dialog's callback acts.
        TextApp.showConfirmDialog("", getString(R.string.exit_confirm), this, new AppCallbacks(this, 4), 14);
    }
}
