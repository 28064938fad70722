/*
 * Inflates the notice screen, sets its title and a back button, and loads the city's notice page
 * into a WebView that keeps every followed link inside itself. The city id is read from the stored
 * driver account once, when the view is created.
 */
package com.wellaria.huolala.fragment.personal;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.wellaria.huolala.api.ApiManager;
import com.wellaria.huolala.driver.R;
import com.wellaria.huolala.model.DriverAccount;
import com.wellaria.huolala.objectmanager.DriverAccountManager;
import com.wellaria.huolala.utils.WebViewUtil;

/**
 * Driver news (司机资讯): the notice web page of the driver's city, ApiManager.getDriverNoticeLink()
 * followed by the city id.
 */
public class DriverNoticeFragment extends Fragment {

    public DriverNoticeFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_driver_notice, container, false);
        ((TextView) v.findViewById(R.id.tvTitle)).setText(R.string.driver_notice_title);
        v.findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back closes the whole hosting activity, not just this fragment; calling
                // overridePendingTransition right after finish applies the slide-right animation
                // to that exit.
                getActivity().finish();
                getActivity().overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
            }
        });

        WebView webView = (WebView) v.findViewById(R.id.webViewNotice);
        WebViewUtil.addGps(webView);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the url in the same view and returning true keeps link navigation inside
                // the WebView instead of handing it to another app.
                view.loadUrl(url);
                return true;
            }
        });
        DriverAccount account = DriverAccountManager.getInstance().getDriverAccount();
        // Without a stored account the city id falls back to 0, so the loaded url is the notice
        // link followed by "0".
        int cityId = account != null ? account.getIdvanLocality() : 0;
        // The id is concatenated as is, with no separator added here.
        webView.loadUrl(ApiManager.getInstance().getDriverNoticeLink() + cityId);
        return v;
    }
}
