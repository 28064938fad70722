/*
 * Shows a price page for a city in a WebView, loading a URL built from a base address and a city
 * id. The starting city is the last one known from location, matched against a list of opened
 * cities stored as JSON in preferences. Tapping the toolbar title opens SelectCityActivity, whose
 * choice comes back as an event that retitles and reloads the page. A tap on the network-error
 * view retries the load and rechecks connectivity.
 */
package com.wellaria.huolala.driver;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.wellaria.huolala.admin.AdminManager;
import com.wellaria.huolala.model.City;
import com.wellaria.huolala.utils.DisplayUtils;
import com.wellaria.huolala.utils.EventBusManager;
import com.wellaria.huolala.utils.NetworkInfoManager;
import com.wellaria.huolala.utils.china.BaiduManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FeeActivity extends ActionBarActivity implements View.OnClickListener {
    private Toolbar toolbar;
    private WebView myWebView;
    /**
     * Current page address. It is rebuilt whenever a city is chosen and reused by the network
     * retry.
     */
    private String url;
    private View networkView;
    private LinearLayout linearLayout;
    private TextView tvTitle;
    /**
     * Name of the current city, passed to the city picker as the preselected entry.
     */
    private String city;
    private ImageView iv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered first, so the city-selection event can arrive at any point until onDestroy
        // unregisters it.
        EventBusManager.getInstance().register(this);
        View v = LayoutInflater.from(this).inflate(R.layout.activity_fee, null);
        setContentView(v);
        setToolBar();
        myWebView = (WebView) v.findViewById(R.id.webView);
        networkView = v.findViewById(R.id.layout_network_error);
        networkView.setOnClickListener(this);
        // The network is checked here and again on each retry tap. The page is loaded in either
        // case, and only which view is visible differs.
        checkNetwork();// 检查网络状态
        city = BaiduManager.newInstance(this).getLastKnownCity();
        url = getPreUrl() + getSelectCityCode(city);
        WebSettings webSettings = myWebView.getSettings();
        // With the cache disabled, each load is fetched from the network and not from stored
        // content.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);// 不加载缓存内容
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultTextEncodingName("UTF-8");
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // a browser.
        myWebView.setWebViewClient(new WebViewClient());
        myWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }
        });
        myWebView.loadUrl(url);//加载指定的url
    }


    /**
     * 检查网络
     */
    private void checkNetwork() {
        boolean available = NetworkInfoManager.getInstance().isAvailable();
        if (!available) { // 网络连接有问题
            myWebView.setVisibility(View.GONE);
            networkView.setVisibility(View.VISIBLE);
        } else { // 网络连接正常
            myWebView.setVisibility(View.VISIBLE);
            networkView.setVisibility(View.GONE);
        }
    }

    /**
     * 获得url的前部分
     *
     * @return String 填入city_id之前的url
     */
    public String getPreUrl() {
        String pre_url;
        // The base depends on AdminManager's dev flag, and the city id is appended directly after
        // the trailing parameter name.
        if (AdminManager.getInstance().isDev())
            pre_url = "http://appweb.dev.pricing.example/user_price/index.php?city_id=";// 测试机
        else
            pre_url = "http://appweb.pricing.example/user_price/index.php?city_id=";// 线上
        return pre_url;
    }

    /**
     * 设置ToolBar
     */
    public void setToolBar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        ab.setDisplayShowHomeEnabled(true);
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setHomeButtonEnabled(true);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_back));
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
            }
        });
        linearLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_fee_title, null);
        tvTitle = (TextView) linearLayout.findViewById(R.id.tv_fee_city);
        iv = (ImageView) linearLayout.findViewById(R.id.iv);
        iv.setBackgroundResource(R.drawable.ic_city_drop);
        tvTitle.setText(getString(R.string.fee_city, BaiduManager.newInstance(this).getLastKnownCity()));
        // The height is 56dp, and the title is centered in the toolbar.
        toolbar.addView(linearLayout, new Toolbar.LayoutParams(Toolbar.LayoutParams.WRAP_CONTENT, DisplayUtils.dp2px(56.0F), Gravity.CENTER));
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ge2SelectCity();
            }
        });

    }

    /**
     * 进入选择城市页面
     */
    public void ge2SelectCity() {
        Intent intent = new Intent(this, SelectCityActivity.class);
        // The list is read fresh from preferences on each launch of the picker, so it reflects
        // whatever is stored at that moment.
        intent.putExtra("citylist", getCityList());
        intent.putExtra("selectedCity", city);
        startActivity(intent);
    }

    /**
     * 根据城市名查找城市id, 找不到时默认为1001
     *
     * @return cityCode, 城市的id
     */
    private int getSelectCityCode(String city) {
        // 1001 is the result when the list is missing, the city name is empty or no entry matches.
        // Every entry is checked and later matches overwrite earlier ones, so the last name that
        // contains the city wins. With entries "AB" then "ABC" and city "AB", the id of "ABC" is
        // returned.
        int cityCode = 1001;
        List<City> cityList = getCityList();
        if (cityList != null) {
            for (City openCity : cityList) {
                if (!city.isEmpty() && openCity.getName().contains(city)) {
                    cityCode = openCity.getCity_id();
                }
            }
        }
        return cityCode;
    }

    /**
     * 从首选项获取开通城市
     */
    private ArrayList<City> getCityList() {
        // When nothing is stored, the empty default makes Gson return null, which
        // getSelectCityCode checks for.
        String cityListJson = PreferenceManager.getDefaultSharedPreferences(MainApp.getInstance()).getString("city_list", "");
        ArrayList<City> cities = new Gson().fromJson(cityListJson, new TypeToken<ArrayList<City>>() {
        }.getType());
        return cities;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_network_error:
                // The page is requested before the recheck, even if the network is still down. The
                // check then only decides whether the page or the error view is shown.
                myWebView.loadUrl(url);
                checkNetwork();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusManager.getInstance().unregister(this);
    }


    public void onEvent(EventBusManager.BundledEvent action) {
        if (action.isMatching("SELECTCITY")) {
            // The event carries a map under "selectedCity" whose "city" entry is the chosen City.
            // The title, URL and stored name are all updated from it, so a later retry or picker
            // launch uses the new city.
            HashMap selectedCityMap = (HashMap) action.get("selectedCity");
            City selectedCity = (City) selectedCityMap.get("city");
            tvTitle.setText(getString(R.string.fee_city, selectedCity.getName()));
            url = getPreUrl() + selectedCity.getCity_id();
            myWebView.loadUrl(url);
            city = selectedCity.getName();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Acquired on each resume and released in onPause, so the lock is held only while this
        // screen is in the foreground.
        AdminManager.getInstance().getWakeLock(this).acquire();
    }

    @Override
    protected void onPause() {
        super.onPause();
        AdminManager.getInstance().getWakeLock(this).release();
    }

}
