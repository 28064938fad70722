/*
 * Shows the driver etiquette page in a WebView under a fixed title, with a back button that closes
 * the host activity. onCreateView sets up the WebView client and loads the page right away;
 * onViewCreated then sets the title and the back button. toggleWebViewRules builds the page URL
 * from a string template, the endpoint, the country file name, an app flag and the driver token.
 */
package com.wellaria.huolala.fragment.personal;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.wellaria.huolala.admin.CitiesManager;
import com.wellaria.huolala.admin.Singleton;
import com.wellaria.huolala.driver.R;
import com.wellaria.huolala.objectmanager.DriverAccountManager;
import com.wellaria.huolala.utils.WebViewUtil;

public class RulesFragment extends Fragment {

    private WebView webViewRules;
	private TextView tvTitle;
	private Button btnBack;

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_rules, container, false);

        webViewRules = (WebView) v.findViewById(R.id.webViewRules);
		WebViewUtil.addGps(webViewRules);
		webViewRules.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				// On any load error, the WebView is replaced with an inline page that shows "Page
				// not found!" centred on the screen.
				final String temp = "<body style=\"position:fixed;left:0;top:0;bottom:0;right:0\">\n" +
						"\t<div style=\"width:100%;text-align:center;position:relative;height:100%\">\n" +
						"\t\t<div style=\"width:100%;position:absolute;top:50%;height:0;overflow:visible;margin-top:-0.5em\">Page not found!</div>\n" +
						"\t</div>\n" +
						"</body>";
				view.loadData(temp, "text/html", "UTF-8");
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true after loading the URL here keeps followed links inside this
				// WebView.
				view.loadUrl(url);
				return  true;
			}
		});

		// Always loads the driver variant; onCreateView never passes false.
		toggleWebViewRules(true);
        return v;
    }

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		tvTitle = (TextView) view.findViewById(R.id.tvTitle);
		tvTitle.setText(R.string.dashboard_tab_info_title_driver_etiquette);
		btnBack = (Button) view.findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
				getActivity().overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
			}
		});
	}

	/**
	 * Fills the template with the no-SSL endpoint and the file name at the current country index.
	 * It then appends app=driver when van is true, or app=user when it is false, plus the driver
	 * token. getActivity must be non-null when this is called.
	 */
	public void toggleWebViewRules(boolean van){
		if (van) {
			// The suffix is appended after String.format, so the template must already contain a
			// query string for the leading "&" to join it correctly.
			webViewRules.loadUrl(String.format(getActivity().getString(R.string.url_passenger_etiquette),
					Singleton.CONFIG_ENDPOINT_NO_SSL,
					CitiesManager.getInstance().getInformation().getFilename()[Singleton.getInstance().getCountryIndex()])+
					"&app=driver&token="+
					DriverAccountManager.getInstance().getToken());
		} else {
			webViewRules.loadUrl(String.format(getActivity().getString(R.string.url_passenger_etiquette),
					Singleton.CONFIG_ENDPOINT_NO_SSL,
					CitiesManager.getInstance().getInformation().getFilename()[Singleton.getInstance().getCountryIndex()])+
					"&app=user&token="+
					DriverAccountManager.getInstance().getToken());
		}
	}

    public static RulesFragment newInstance() {
    	RulesFragment fragment = new RulesFragment();
        return fragment;
    }
}
