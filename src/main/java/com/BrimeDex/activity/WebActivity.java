/*
 * Shows a web page inside an embedded WebView, with the header title and the address taken from
 * the launching intent's "TITLE" and "WEBSITE" extras. onCreate binds the views, sets the title
 * and then calls set_url. set_url adds a scheme when one is missing, turns on JavaScript, starts
 * the load and installs a client that closes the progress dialog when a page finishes. The
 * header's back icon goes through the normal back behaviour, which closes this screen.
 */
package com.BrimeDex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.BrimeDex.R;
import com.BrimeDex.base.BaseActivity;
import com.BrimeDex.utils.Utils;

public class WebActivity extends BaseActivity {
    ImageView menu_back;
    TextView web_title;
    WebView webview;
    String WEB="";
    String TITLE="";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        new Utils().setStatusBarGradiant(this);
        menu_back= findViewById(R.id.menu_back);
        menu_back.setOnClickListener(this);
        web_title= findViewById(R.id.web_title);
        webview= findViewById(R.id.webview);
        Intent intent = getIntent();
        TITLE = intent.getStringExtra("TITLE");
        WEB = intent.getStringExtra("WEBSITE");
        web_title.setText(TITLE);
        // set_url has to run after WEB is read from the intent, because it adjusts and loads that
        // value.
        set_url();
    }

    private void set_url() {
        startProgressDialog();
        if (!WEB.contains("https://") && !WEB.contains("http://") )
        {
            WEB="https://"+WEB;
        }
        Log.e("webiosyee","--"+WEB);
        webview.setWebViewClient(new WebViewClient());
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webview.loadUrl(""+WEB);
        // This client replaces the plain one set above. Returning false lets followed links load
        // inside this WebView, and onPageFinished closes the dialog opened at the top of set_url.
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request){
                Log.e("urlurl_start",""+view.getUrl()+"----"+request);
                return false;
            }
            @Override
            public void onPageFinished(WebView view, String url) {
                Log.e("urlurl_finish",""+view.getUrl()+"----"+url);
                stopProgressDialog();
                super.onPageFinished(view, url);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the back icon is routed here; clicks from any other view are ignored.
        switch (v.getId()) {
            case R.id.menu_back:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

}
