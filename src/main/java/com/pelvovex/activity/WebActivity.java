/*
 * Wraps a single WebView. onCreate enables JavaScript, attaches a default WebViewClient and loads
 * the address from the extras; onClick finishes on the back row.
 */
package com.pelvovex.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.pelvovex.R;
import com.umeng.analytics.MobclickAgent;

/**
 * Shows the page given in the "url" extra. Links open inside the same WebView.
 */
public class WebActivity extends AppCompatActivity implements View.OnClickListener {
    private LinearLayout ly_web_back;
    private WebView web_view;
    private Bundle bundle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        ly_web_back = (LinearLayout) findViewById(R.id.ly_web_back);
        web_view = (WebView) findViewById(R.id.web_view);
        ly_web_back.setOnClickListener(this);
        bundle = getIntent().getExtras();
        web_view.getSettings().setJavaScriptEnabled(true);
        // Set before loadUrl so the client already handles the first load and any redirects it
        // makes.
        web_view.setWebViewClient(new WebViewClient());
        web_view.loadUrl(bundle.getString("url"));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ly_web_back:
                finish();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports this screen's resume to Umeng analytics, paired with the onPause report below.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
