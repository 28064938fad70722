/*
 * Shows a price breakdown: the total from the "totalPrice" extra, then one row per entry of two
 * JSON objects passed as strings in "data" and "stdData". Gson parses each object into a
 * LinkedHashMap, and each entry becomes an inflated price_item row added to ll_price. onCreate
 * parses first, then binds views, attaches listeners, sets the fixed texts and finally adds the
 * rows. The title-bar button is relabelled as the fee-standard link and opens FeeActivity; back
 * finishes the screen.
 */
package com.wellaria.huolala.driver;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.wellaria.huolala.driver.base.BaseActivity;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * 项目名称：蓝领三期
 * 类描述： 价格明细
 */
public class PriceDetail extends BaseActivity implements View.OnClickListener {

    private Button priceStandard;

    private TextView tvTitle, tv_price;
    /**
     * LinkedHashMap keeps the JSON key order, so rows appear in the order the sender wrote them.
     */
    private LinkedHashMap<String, String> data, stdData;
    private int totalPrice;
    private LinearLayout ll_price;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_price_detail);

        Intent intent = getIntent();
        totalPrice = intent.getIntExtra("totalPrice", 0);
        // A missing extra gives a null string, which Gson turns into a null map;
        // addViewAndFillDate checks for that.
        data = new Gson().fromJson(intent.getStringExtra("data"), LinkedHashMap.class);
        stdData = new Gson().fromJson(intent.getStringExtra("stdData"), LinkedHashMap.class);

        initView();
        initClick();
        initDate();
        addViewAndFillDate();
    }

    private void initView() {
        // The title bar's button with id btnReject is reused as the fee-standard link; initDate
        // sets its text, size and visibility.
        priceStandard = (Button) findViewById(R.id.btnReject);
        tv_price = (TextView) findViewById(R.id.tv_price);
        ll_price = (LinearLayout) findViewById(R.id.ll_price);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
    }

    private void initClick() {
        priceStandard.setOnClickListener(this);
        findViewById(R.id.btnBack).setOnClickListener(this);
    }

    private void initDate() {
        tvTitle.setText("明细");
        priceStandard.setTextSize(15);
        priceStandard.setText("收费标准");
        priceStandard.setVisibility(View.VISIBLE);
        // Html.fromHtml shows the currency sign small and the number large, e.g. totalPrice 85
        // renders as a small "￥" followed by a large "85".
        tv_price.setText(Html.fromHtml("<small>￥</small><big>" + totalPrice + "</big>"));
    }

    /**
     * Rows from data come first and rows from stdData are appended below them; a null or empty map
     * adds no rows.
     */
    private void addViewAndFillDate() {
        //动态添加详细价格
        if (data != null && data.size() > 0) {
            Set<Map.Entry<String, String>> entries = data.entrySet();
            for (Map.Entry<String, String> entry : entries) {
                // Each entry gets its own inflated row with no parent, which is then added to
                // ll_price.
                View inflate = View.inflate(this, R.layout.price_item, null);
                TextView tv_price_kinds = (TextView) inflate.findViewById(R.id.tv_price_kinds);
                TextView tv_each_price = (TextView) inflate.findViewById(R.id.tv_each_price);
                tv_price_kinds.setText(entry.getKey());
                tv_each_price.setText(entry.getValue());
                ll_price.addView(inflate);
            }
        }

        if (stdData != null && stdData.size() > 0) {
            Set<Map.Entry<String, String>> entries = stdData.entrySet();
            for (Map.Entry<String, String> entry : entries) {
                View inflate = View.inflate(this, R.layout.price_item, null);
                TextView tv_price_kinds = (TextView) inflate.findViewById(R.id.tv_price_kinds);
                TextView tv_each_price = (TextView) inflate.findViewById(R.id.tv_each_price);
                tv_price_kinds.setText(entry.getKey());
                tv_each_price.setText(entry.getValue());
                ll_price.addView(inflate);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opens the fee-standard screen on top of this one, so going back returns to the
            // breakdown.
            case R.id.btnReject:
                startActivity(new Intent(this, FeeActivity.class));
                break;
            case R.id.btnBack:
                finish();
                break;
        }
    }


}
