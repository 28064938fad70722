/*
 * Shows the driver membership terms page in a web view under a title bar whose back button closes
 * the activity. onCreate binds the views, then installs a client that keeps link navigation inside
 * the web view and shows a centred error notice when a load fails. Only after that does it load
 * the terms page.
 */
package com.wellaria.huolala.driver;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.wellaria.huolala.driver.base.BaseActivity;

public class MemberClause extends BaseActivity implements View.OnClickListener {
    @InjectView(R.id.btnBack)
    Button btnBack;
    @InjectView(R.id.tvTitle)
    TextView tvTitle;
    @InjectView(R.id.wv_member_clause)
    WebView wvMemberClause;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_clause);
        // Must follow setContentView, because binding looks the views up in the inflated layout.
        ButterKnife.inject(this);
        btnBack.setOnClickListener(this);
        tvTitle.setText("会员条款");
        wvMemberClause.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                String temp = "<body style=\"position:fixed;left:0;top:0;bottom:0;right:0\">\n" +
                        "\t<div style=\"width:100%;text-align:center;position:relative;height:100%\">\n" +
                        "\t\t<div style=\"width:100%;position:absolute;top:50%;height:0;overflow:visible;margin-top:-0.5em\">页面出错啦!</div>\n" +
                        "\t</div>\n" +
                        "</body>";
                // Replaces the failed page with inline HTML, passing null as both the base URL and
                // the history URL.
                view.loadDataWithBaseURL(null, temp, "text/html", "utf-8", null);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //在当前WebView中打开链接
                view.loadUrl(url);
                // Loading the link here and returning true keeps navigation inside this WebView
                // rather than handing it to another app.
                return true;
            }
        });
        wvMemberClause.loadUrl("http://appweb.example/rs/driver_terms/index.html ");

    }

    @Override
    public void onClick(View v) {
        // Every click closes the activity; only the back button has this listener.
        finish();
    }
}
