/*
 * Inflates the activity's web layout and hides its back button, because the host screen handles
 * navigation. It loads the URL in a WebView with JavaScript on. The host's progress dialog is
 * shown until the first page finishes or the view is destroyed, whichever comes first.
 */
package com.BrimeDex.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.BrimeDex.R;
import com.BrimeDex.base.BaseFragment;

// Fragment form of WebActivity: shows the WEBSITE argument in a WebView under the TITLE argument.
public class WebFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_web, container, false);
        ImageView menu_back = view.findViewById(R.id.menu_back);
        TextView web_title = view.findViewById(R.id.web_title);
        WebView webview = view.findViewById(R.id.webview);
        menu_back.setVisibility(View.GONE);

        String TITLE = "", WEB = "";
        Bundle bundle = getArguments();
        if (bundle != null) {
            TITLE = bundle.getString("TITLE", "");
            WEB = bundle.getString("WEBSITE", "");
        }
        web_title.setText(TITLE);
        if (!WEB.contains("https://") && !WEB.contains("http://")) {
            WEB = "https://" + WEB;
        }

        baseActivity.startProgressDialog();
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // The dialog is dismissed on each finished page; extra calls are harmless because
                // stopProgressDialog checks isShowing.
                baseActivity.stopProgressDialog();
                super.onPageFinished(view, url);
            }
        });
        webview.loadUrl(WEB);
        return view;
    }

    @Override
    public void onDestroyView() {
        // This covers leaving before the page loaded, which would otherwise leave the dialog up.
        baseActivity.stopProgressDialog();
        super.onDestroyView();
    }
}
