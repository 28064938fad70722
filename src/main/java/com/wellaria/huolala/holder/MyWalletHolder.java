/*
 * Binds one wallet balance record to a list row that shows the type with an optional status, the
 * serial number, a reformatted creation time and the amount. refreshView first applies the normal
 * colours and hides the invalid overlay, and then it may switch to dimmed colours and show the
 * overlay, so the later step decides how a reused row finally looks. initView must run before
 * refreshView, because every TextView field and findView depend on the inflated view.
 */
package com.wellaria.huolala.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.wellaria.huolala.driver.R;
import com.wellaria.huolala.object.MyWallet;

public class MyWalletHolder extends BaseHolder<MyWallet.BalanceList> {

    private View view;
    private TextView draw_money_kind;
    private TextView serial_number;
    private TextView draw_money_time;
    private TextView money;
    private TextView rmb_mark;
    private TextView invalid_order_tv;
    private View invalid_order_view;
    private Context context;
    /**
     * Rebuilt on every refresh from create_time, and left empty when that value has no
     * space-separated parts.
     */
    private String date = "";

    public MyWalletHolder(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected View initView(Context context) {
        view = View.inflate(context, R.layout.item_my_wallet, null);
        draw_money_kind = (TextView) findView(R.id.draw_money_kind);
        serial_number = (TextView) findView(R.id.serial_number);
        draw_money_time = (TextView) findView(R.id.draw_money_time);
        rmb_mark = (TextView) findView(R.id.rmb_mark);
        money = (TextView) findView(R.id.money);
        invalid_order_tv = (TextView) findView(R.id.invalid_order_tv);
        invalid_order_view = findView(R.id.invalid_order_view);


        return view;
    }

    @Override
    protected void refreshView() {

        // With no status, only the type is shown. With a status, the status is appended in
        // parentheses, and a type containing 提现 gets the primary-dark colour for the type, the
        // amount and the currency mark.
        if (TextUtils.isEmpty(getData().getStatus())) {
            showInValid(1f, View.GONE);
            ValidTextColor();
            draw_money_kind.setText(getData().getType());
        } else {
            showInValid(1f, View.GONE);
            ValidTextColor();
            if (getData().getType().contains("提现")) {
                draw_money_kind.setTextColor(context.getResources().getColor(R.color.color_primary_dark));
                money.setTextColor(context.getResources().getColor(R.color.color_primary_dark));
                rmb_mark.setTextColor(context.getResources().getColor(R.color.color_primary_dark));
            }
            draw_money_kind.setText(getData().getType() + "(" + getData().getStatus() + ")");
        }

        // This runs after the colouring above, so a record with valid == 0, or one whose status
        // contains 已驳回, ends up dimmed with the overlay visible, overriding any earlier colour.
        if (getData().getValid() == 0 || (getData().getStatus() != null && getData().getStatus().contains("已驳回"))) {
            showInValid(0.26f, View.VISIBLE);
            inValidTextColor();
        }
        serial_number.setText(getData().getSerial_no());
        // Reset because the holder is reused across records; without the reset the text would keep
        // growing with each bind.
        date = "";
        // Splits on spaces. A part with dashes is read as year-month-day and a part with colons as
        // hours and minutes, so a value shaped yyyy-MM-dd HH:mm:ss becomes MM月dd日HH:mm. Parts that
        // don't match add nothing, and a value without a space shows as ().
        if (getData().getCreate_time().contains(" ")) {
            String[] dayAndTime = getData().getCreate_time().split(" ");
            for (int i = 0; i < dayAndTime.length; i++) {
                if (dayAndTime[i].contains("-")) {
                    String[] day = dayAndTime[i].split("-");
                    if (day.length == 3) {
                        date = date + day[1] + "月" + day[2] + "日";
                    }
                } else if (dayAndTime[i].contains(":")) {
                    String[] time = dayAndTime[i].split(":");
                    if (time.length >= 2) {
                        date = date + time[0] + ":" + time[1];
                    }
                }
            }
        }
        draw_money_time.setText("(" + date + ")");
        money.setText(getData().getAmonut());
        rmb_mark.setVisibility(View.VISIBLE);


    }

    private void ValidTextColor() {
        money.setTextColor(context.getResources().getColor(R.color.text_dark_grey));
        rmb_mark.setTextColor(context.getResources().getColor(R.color.text_dark_grey));
        draw_money_kind.setTextColor(context.getResources().getColor(R.color.text_dark_grey));
        serial_number.setTextColor(context.getResources().getColor(R.color.color_time));
        draw_money_time.setTextColor(context.getResources().getColor(R.color.color_time));
    }

    private void inValidTextColor() {
        money.setTextColor(context.getResources().getColor(R.color.overlay_color));
        rmb_mark.setTextColor(context.getResources().getColor(R.color.overlay_color));
        draw_money_kind.setTextColor(context.getResources().getColor(R.color.overlay_color));
        serial_number.setTextColor(context.getResources().getColor(R.color.overlay_color));
        draw_money_time.setTextColor(context.getResources().getColor(R.color.overlay_color));

    }

    /**
     * Sets the overlay label and the overlay view to the same visibility.
     */
    private void showInValid(float alpha, int visibility) {
        invalid_order_tv.setVisibility(visibility);
        invalid_order_view.setVisibility(visibility);
    }

    /**
     * Searches within the inflated row, so it works only after initView has assigned view.
     */
    private View findView(int id) {
        return view.findViewById(id);
    }
}
