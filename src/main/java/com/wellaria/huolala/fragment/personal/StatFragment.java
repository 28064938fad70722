/*
 * Shows a daily statistics page from the API server in a WebView, passing the account token and
 * app revision in the URL, and lets the driver share it. Links on the same server load inside the
 * view; any other link is handed to an outside app. The share button runs getCurrentJson in the
 * page, and the page answers through the jsonInterface bridge. That answer is forwarded to
 * vanStats, and the returned url is offered through a share chooser. The progress dialog pd and
 * the share button's enabled state are shared by the whole flow, with a 5 s timeout as fallback.
 */
package com.wellaria.huolala.fragment.personal;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.wellaria.huolala.api.ApiManager;
import com.wellaria.huolala.driver.R;
import com.wellaria.huolala.objectmanager.DriverAccountManager;
import com.wellaria.huolala.utils.AppManager;
import com.wellaria.huolala.utils.DialogManager;
import com.wellaria.huolala.utils.WebViewUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class StatFragment extends Fragment {

    private WebView stat_web_view;
    private Button btnBack;
    private TextView tvTitle;
    private Button header_right_btn;
    /**
     * Shown on creation and on each share tap, and dismissed when a page finishes, on timeout, or
     * at the end of the share flow. It is never set back to null, so later taps reuse it.
     */
    private ProgressDialog pd;


    public StatFragment() {
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.fragment_stat, container, false);

        pd = ProgressDialog.show(getActivity(), null, getString(R.string.general_api_loading));

        stat_web_view = (WebView) v.findViewById(R.id.stat_web_view);
        WebViewUtil.addGps(stat_web_view);
        WebSettings mWebSettings = stat_web_view.getSettings();

        mWebSettings.setSupportZoom(false);
        stat_web_view.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // On a load error the page is replaced with a centred "Page not found!" notice.
                String temp = "<body style=\"position:fixed;left:0;top:0;bottom:0;right:0\">\n" +
                        "\t<div style=\"width:100%;text-align:center;position:relative;height:100%\">\n" +
                        "\t\t<div style=\"width:100%;position:absolute;top:50%;height:0;overflow:visible;margin-top:-0.5em\">Page not found!</div>\n" +
                        "\t</div>\n" +
                        "</body>";
                view.loadData(temp, "text/html", "UTF-8");
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if(pd != null){
                    pd.dismiss();
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true stops the WebView from loading the link by itself, so server
                // links are loaded explicitly here and all others go to an outside app. If no app
                // can handle the link, the tap is dropped after logging.
                if (isServerUrl(url)) {
                    view.loadUrl(url);
                } else {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                return true;
            }
        });

        String token = DriverAccountManager.getInstance().getToken();
        // Example: with revision 42 the request is <http
        // url>/static/stats.php?token=<token>&os=ANDROID&revision=42&period=daily.
        String url = ApiManager.getInstance().getHttpUrl() + "/static/stats.php?token=" + token + "&os=ANDROID&revision=" +
                AppManager.getInstance().getVersionCode() + "&period=daily";
        // The bridge is added before loadUrl because the WebView exposes added interfaces only to
        // pages loaded afterwards.
        stat_web_view.addJavascriptInterface(new JavaScriptInterface(), "jsonInterface");

        stat_web_view.loadUrl(url);

        tvTitle = (TextView) v.findViewById(R.id.tvTitle);
        tvTitle.setText(R.string.dashboard_tab_info_title_stat);

        btnBack = (Button) v.findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
                getActivity().overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
            }
        });

        header_right_btn = (Button) v.findViewById(R.id.header_right_btn);
        header_right_btn.setBackgroundResource(R.drawable.ic_share);
        header_right_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MobclickAgent.onEvent(getActivity(), "shareBtn");

                if(pd != null){
                    pd.show();
                }else{
                    pd = ProgressDialog.show(getActivity(), null, getString(R.string.general_api_loading));
                }
                // The button stays disabled until closeProgressDialog runs or a share branch
                // re-enables it, which blocks stacked requests.
                header_right_btn.setEnabled(false);
                // Any reply from the page arrives later through setShareJson, not as a return
                // value here.
                stat_web_view.loadUrl("javascript:getCurrentJson()");
                // 5s timeout for the progress dialog
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        closeProgressDialog();
                    }
                }, 5000);
            }
        });

        return v;
    }
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    public static StatFragment newInstance() {
        StatFragment fragment = new StatFragment();
        return fragment;
    }

    private boolean isServerUrl(String url) {
        if (url == null) {
            return false;
        }
        Uri target = Uri.parse(url);
        Uri base = Uri.parse(ApiManager.getInstance().getHttpUrl());
        return base.getHost() != null
                && base.getHost().equalsIgnoreCase(target.getHost())
                && base.getScheme() != null
                && base.getScheme().equalsIgnoreCase(target.getScheme())
                && base.getPort() == target.getPort();
    }

    /**
     * Common end of the share flow, called by the timeout, the no-data branch and the API
     * response. Calling it more than once only dismisses pd again.
     */
    private void closeProgressDialog(){
        header_right_btn.setEnabled(true);
        if(pd != null){
            pd.dismiss();
        }
    }


    final class JavaScriptInterface {
        /** Called on the WebView's JavaBridge thread; the reply is handled on the main thread. */
        @JavascriptInterface
        public void setShareJson(final String json){
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    shareJson(json);
                }
            });
        }

        /**
         * A showShare of false ends the flow with a no-data dialog; otherwise the page's fields
         * are sent to vanStats. If the JSON cannot be parsed, the error is logged and the request
         * still goes out with the map built below.
         */
        private void shareJson(String json){
            try {

                JSONObject obj = new JSONObject(json);
                boolean b = obj.getBoolean("showShare");
                if(!b){
                    closeProgressDialog();
                    DialogManager.getInstance().showExceptionDialog(getActivity(), getString(R.string.stat_share_nodata));
                    header_right_btn.setEnabled(true);
                    return;
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            HashMap paramHashMap = parseJsonAndReturnHashMap(json);
            ApiManager.getInstance().vanStats(paramHashMap, new ApiManager.Listener(){
                @Override
                public void apiResponse(JSONObject jsonObject) {
                    closeProgressDialog();
                    // pd is closed before the isAdded check, so the dialog goes away even after
                    // detach. getActivity and getString are used only while the fragment is
                    // attached.
                    if (!isAdded()) {
                        return;
                    }
                    if (jsonObject == null) {
                        Toast.makeText(getActivity(), getString(R.string.stat_share_failed), Toast.LENGTH_SHORT).show();
                        header_right_btn.setEnabled(true);
                        return;
                    }else{
                        // The shared text is stat_share_content followed by data.url. When success
                        // is false or the url is missing, an empty string is appended.
                        String str = parseJsonAndGetURL(jsonObject.toString());
                        Intent sendIntent = new Intent(Intent.ACTION_SEND);
                        sendIntent.setType("text/plain");
                        String shareString = getString(R.string.stat_share_content) + str;
                        sendIntent.putExtra(Intent.EXTRA_TEXT, shareString);
                        getActivity().startActivity(Intent.createChooser(sendIntent, getActivity().getResources().getString(R.string.dashboard_tab_info_title_share)));
                        header_right_btn.setEnabled(true);
                    }
                }
            });
        }

    }

    /**
     * Copies every top-level key except showShare, with its value as a string, so
     * {"showShare":true,"day":"3","km":12} gives day=3 and km=12. The map exists before parsing
     * begins, so bad input yields an empty or partly filled map, not null.
     */
    public HashMap parseJsonAndReturnHashMap(String inputString){
        HashMap hashMap = null;
        try {
            hashMap = new HashMap();
            JSONObject obj = new JSONObject(inputString);
            Iterator iterator = obj.keys();
            while(iterator.hasNext()){
                String key = (String) iterator.next();
                if("showShare".equals(key)){
                    continue;
                }
                String value = obj.getString(key);
                hashMap.put(key, value);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return hashMap;
    }

    /**
     * Returns data.url only when success is true; otherwise it returns an empty string. A parse
     * error or a missing field is logged and leaves the result empty, e.g.
     * {"success":true,"data":{"url":"U"}} gives U.
     */
    public String parseJsonAndGetURL(String inputString){
        String url = "";
        try {
            JSONObject obj = new JSONObject(inputString);
            boolean b = obj.getBoolean("success");
            if(!b){
                return "";
            }
            JSONObject dataObj = obj.getJSONObject("data");
            url = dataObj.getString("url");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return url;
    }

}
