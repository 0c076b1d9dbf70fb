package com.evrolix.himawarisatellite;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;

/**
 * Shows the app's privacy policy, a page bundled with the app.
 */
public class PrivecyPolicy extends AppCompatActivity {
    public static final String POLICY_URL = "file:///android_asset/privacy.html";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView policy = new WebView(this);
        setContentView(policy);
        policy.loadUrl(POLICY_URL);
    }
}
