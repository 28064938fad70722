/*
 * Shows one web page full screen under a title bar, with the URL, the title and the loading
 * message passed in as intent extras. The static display method is the entry point: it packs the
 * three extras and starts the activity with a slide-up transition. onCreate reads the extras back,
 * shows a progress dialog and loads the URL. The WebViewClient dismisses the dialog when a page
 * finishes, and on a load error it replaces the content with an inline "Page not found!" page.
 */
package com.wellaria.huolala.driver;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.wellaria.huolala.admin.AdminManager;
import com.wellaria.huolala.driver.base.BaseActivity;
import com.wellaria.huolala.utils.WebViewUtil;

public class WebDisplayActivity extends BaseActivity {
    private TextView tvTitle;
    private WebView wvDisplay;
    private Button btnBack;
    private ProgressDialog pd;

    /**
     * These defaults remain only when reading the extras throws, for example when the intent has
     * no extras; a missing key still yields null.
     */
    private String link = "";
    private String title = "";
    private String loadingStr = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_web_display);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        btnBack = (Button) findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebDisplayActivity.this.finish();
                WebDisplayActivity.this.overridePendingTransition(R.anim.stay_in, R.anim.slide_down_out);
            }
        });

        wvDisplay = (WebView) findViewById(R.id.wvDisplay);
        WebViewUtil.addGps(wvDisplay);

        try {
            link = this.getIntent().getExtras().getString("LINK");
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            title = this.getIntent().getExtras().getString("TITLE");
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            loadingStr = this.getIntent().getExtras().getString("LOADING_STR");
        } catch (Exception e) {
            e.printStackTrace();
        }

        tvTitle.setText(title);

        // Link and title are logged only when AdminManager does not report production.
        if (!AdminManager.getInstance().isPrd())
            Log.d(WebDisplayActivity.class.getName(), "web_display_activity: link: " + link + " title: " + title);

        wvDisplay.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Setting pd to null makes later onPageFinished calls, such as for the error page,
                // skip the dismiss.
                if (pd != null) {
                    pd.dismiss();
                    pd = null;
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                // The outer div fills the fixed body, and the inner zero-height div sits at 50%
                // with a -0.5em margin, which centers the single line vertically.
                String temp = "<body style=\"position:fixed;left:0;top:0;bottom:0;right:0\">\n" +
                        "\t<div style=\"width:100%;text-align:center;position:relative;height:100%\">\n" +
                        "\t\t<div style=\"width:100%;position:absolute;top:50%;height:0;overflow:visible;margin-top:-0.5em\">Page not found!</div>\n" +
                        "\t</div>\n" +
                        "</body>";
                view.loadData(temp, "text/html", "UTF-8");
            }
        });

        // The dialog is shown before loadUrl so that onPageFinished finds it to dismiss.
        pd = ProgressDialog.show(this, "", loadingStr);
        wvDisplay.loadUrl(link);
    }

    /**
     * Uses the same "LINK", "TITLE" and "LOADING_STR" keys that onCreate reads; the slide-up entry
     * pairs with the slide-down exit used on close.
     */
    public static void display(Activity activity, String link, String title, String loadingStr) {
        Intent intent = new Intent(activity, WebDisplayActivity.class);
        intent.putExtra("LINK", link);
        intent.putExtra("TITLE", title);
        intent.putExtra("LOADING_STR", loadingStr);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_up_in, R.anim.stay_out);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false keeps the options menu from being shown.
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Matches the back button's stay-in, slide-down exit so both ways of leaving look the
        // same.
        overridePendingTransition(R.anim.stay_in, R.anim.slide_down_out);
    }
}
