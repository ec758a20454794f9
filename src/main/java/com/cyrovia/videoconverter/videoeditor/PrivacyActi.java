/*
 * Shows the privacy policy page packaged in the app's assets in a WebView, keeps the screen on,
 * and closes when the back button is tapped.
 */
package com.cyrovia.videoconverter.videoeditor;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.RelativeLayout;

public class PrivacyActi extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.privacy_policy);
       getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        WebView webCont = (WebView) findViewById(R.id.webContent);
        webCont.loadUrl("file:///android_asset/privacypolicy.html");

        final PrivacyActi activity = this;
        RelativeLayout btnBack = (RelativeLayout) findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The captured activity reference lets the anonymous listener close this screen.
                activity.finish();
            }
        });
    }
}
