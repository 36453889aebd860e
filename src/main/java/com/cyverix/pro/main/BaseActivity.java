package com.cyverix.pro.main;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.cyverix.pro.index.IndexThreadListener;
import com.cyverix.pro.index.Searcher4;

/**
 * Base of the app's screens: each has its own Searcher4, and index runs may report to it.
 */
public class BaseActivity extends AppCompatActivity implements IndexThreadListener {
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public Searcher4 searcher = new Searcher4();

    /** Runs r on the main thread, after what is already queued there. */
    public static void runOnUi(Runnable r) {
        mainHandler.post(r);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        TextApp.applyLanguage(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void handleIndexThreadUpdate(String message, String action) {
    }
}
