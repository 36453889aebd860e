/*
 * A screen that fills one text view with the app name and TextApp.getAppVersion(), through the
 * about_text format string.
 */
package com.cyverix.pro.main;

import android.os.Bundle;
import android.widget.TextView;

import com.cyverix.pro.R;

/** The app's name and version. */
public class AboutActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        ((TextView) findViewById(R.id.aboutText)).setText(getString(R.string.about_text, getString(R.string.app_name), TextApp.getAppVersion()));
    }
}
