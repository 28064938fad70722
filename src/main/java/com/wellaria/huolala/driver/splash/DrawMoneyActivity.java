/*
 * Cash withdrawal screen: it sets its title, and onClick routes back to finish() and confirm to
 * checkInfo2Confirm. checkInfo2Confirm accepts only a whole-number amount of at least 100 and then
 * shows a toast.
 */
package com.wellaria.huolala.driver.splash;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.wellaria.huolala.driver.R;
import com.wellaria.huolala.driver.base.BaseActivity;

public class DrawMoneyActivity extends BaseActivity implements View.OnClickListener {

    private TextView tvTitle;
    private TextView maybe_used_money;
    private TextView input_draw_money;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_draw_money);

        initView();
        initData();
        initListener();
    }

    private void initListener() {

    }

    private void initData() {
        tvTitle.setText(getString(R.string.appliy_draw_money));
    }

    private void initView() {
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        maybe_used_money = (TextView) findViewById(R.id.maybe_used_money);
        input_draw_money = (EditText) findViewById(R.id.input_draw_money);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
                finish();
                break;
            case R.id.btnConfirm:
                checkInfo2Confirm();
                break;
        }
    }

    private void checkInfo2Confirm() {
        // Empty input, non-integer input ("12.5", "abc") and values too large for an int all show
        // the same toast and stop. Then 99 is rejected and 100 is accepted.
        String cash = input_draw_money.getText().toString().trim();
        if(TextUtils.isEmpty(cash)){
            Toast.makeText(this, "请输入提现金额", Toast.LENGTH_SHORT).show();
            return;
        }

        int fact_cash;
        try {
            fact_cash = Integer.valueOf(cash);
        } catch (NumberFormatException e) {
            Toast.makeText(this, "请输入提现金额", Toast.LENGTH_SHORT).show();
            return;
        }
        if(fact_cash<100){
            Toast.makeText(this, "提现金额须大于100元", Toast.LENGTH_SHORT).show();
            return;
        }

        Toast.makeText(this, "提现", Toast.LENGTH_SHORT).show();

    }

}
