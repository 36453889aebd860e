package com.cyverix.pro.main;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.cyverix.pro.R;

import app.ui.PrivacyPolicyLinkSpan;

/**
 * The launcher and root of the task: the privacy-policy link.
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
        policy.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
