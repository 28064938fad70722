/*
 * Binds a VipData.MemberShip to a membership-plan card showing a level name and badge, up to two
 * price packages, a description and a hot-sale style. refreshView puts the first package into the
 * "less" views. When a second package exists, it goes into the rl_more section; otherwise that
 * section is hidden. Each field that can change between items is rewritten on every bind, except
 * the original-price text and an unknown level, which are left as they were.
 */
package com.wellaria.huolala.holder;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellaria.huolala.customview.WaveLineLayout;
import com.wellaria.huolala.driver.R;
import com.wellaria.huolala.model.VipData;

public class MemberHolder extends BaseHolder<VipData.MemberShip> {

    private View view;
    private Context context;
    private TextView member_grade_text;
    private TextView less_day;
    private TextView more_day;
    private TextView height_money_old;
    private TextView height_money_new;
    private TextView low_money_old;
    private TextView low_money_new;
    private TextView memeber_des;
    private RelativeLayout rl_hot_buy;
    private RelativeLayout rl_more;
    private RelativeLayout rl_other_buy;
    private WaveLineLayout wave_line;
    private ImageView image_hot;
    private ImageView member_grade_image;

    private TextView tv_more_donate;
    private TextView tv_less_donate;

    public MemberHolder(Context context) {
        super(context);
        // Assigned after super(), so this field is still null while initView runs; initView uses
        // its parameter instead. refreshView, which needs the field, runs only from setData after
        // construction.
        this.context = context;
    }

    @Override
    protected View initView(Context context) {

        view = View.inflate(context, R.layout.member_grade_item, null);
        this.rl_hot_buy = (RelativeLayout) view.findViewById(R.id.rl_hot_buy);
        this.rl_other_buy = (RelativeLayout) view.findViewById(R.id.rl_other_buy);
        this.rl_more = (RelativeLayout) view.findViewById(R.id.rl_more);
        this.member_grade_image = (ImageView) view.findViewById(R.id.member_grade_image);
        this.image_hot = (ImageView) view.findViewById(R.id.image_hot);
        this.member_grade_text = (TextView) view.findViewById(R.id.member_grade_text);
        this.less_day = (TextView) view.findViewById(R.id.less_day);
        this.more_day = (TextView) view.findViewById(R.id.more_day);
        this.low_money_old = (TextView) view.findViewById(R.id.low_money_old);
        this.height_money_old = (TextView) view.findViewById(R.id.height_money_old);
        this.low_money_new = (TextView) view.findViewById(R.id.low_money_new);
        this.height_money_new = (TextView) view.findViewById(R.id.height_money_new);
        this.memeber_des = (TextView) view.findViewById(R.id.memeber_des);
        this.tv_more_donate = (TextView) view.findViewById(R.id.tv_more_donate);
        this.tv_less_donate = (TextView) view.findViewById(R.id.tv_less_donate);
        this.wave_line = (WaveLineLayout) view.findViewById(R.id.wave_line);
        return view;
    }

    @Override
    protected void refreshView() {

        // Levels 1, 2 and 3 set their own name and badge drawable. Any other level changes neither
        // view.
        switch (getData().getVip_level()) {
            case 1:
                member_grade_text.setText("初级会员");
                member_grade_image.setBackground(context.getResources().getDrawable(R.drawable.ic_member1));
                break;
            case 2:
                member_grade_text.setText("高级会员");
                member_grade_image.setBackground(context.getResources().getDrawable(R.drawable.ic_member2));
                break;
            case 3:
                member_grade_text.setText("超级会员");
                member_grade_image.setBackground(context.getResources().getDrawable(R.drawable.ic_member3));
                break;
        }
        // The second package is shown only when the list has at least two entries. With a single
        // entry, rl_more is set to GONE.
        if (getData().getPkg().size() > 1) {
            VipData.MemberPkg pkg = getData().getPkg().get(1);
            more_day.setText(pkg.getDays() + "天");
            if (pkg.getExtra_days() > 0) {
                // 30 extra days shows "+30天(赠送)". Zero or fewer clears the text so a reused card
                // does not keep an earlier bonus.
                tv_more_donate.setText("+" + pkg.getExtra_days() + "天(赠送)");
            } else {
                tv_more_donate.setText("");
            }
            // The original price is written only when it is non-zero. A zero leaves the view's
            // previous text in place.
            if (pkg.getOriginal_price() != 0) {
                height_money_old.setText("原价：" + pkg.getOriginal_price());
            }
            height_money_new.setText("￥" + pkg.getPrice());
            rl_more.setVisibility(View.VISIBLE);
        } else {
            rl_more.setVisibility(View.GONE);
        }
        // Index 0 is read unconditionally, so the package list must hold at least one entry or get
        // throws.
        VipData.MemberPkg pkg = getData().getPkg().get(0);
        less_day.setText(pkg.getDays() + "天");
        if (pkg.getExtra_days() > 0) {
            tv_less_donate.setText("+" + pkg.getExtra_days() + "天(赠送)");
        } else {
            tv_less_donate.setText("");
        }
        if (pkg.getOriginal_price() != 0) {
            low_money_old.setText("原价：" + pkg.getOriginal_price());
        }
        low_money_new.setText("￥" + pkg.getPrice());
        // Paint.setFlags replaces the whole flag set, so each old-price paint ends up with the
        // strike-through flag only. This is reapplied on every refresh.
        low_money_old.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        height_money_old.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

        memeber_des.setText(getData().getIntro());
/**
 *   热 1， 0非热销
 */
        if (getData().getHot() == 1) {
            // With hot equal to 1, rl_other_buy is made transparent, the hot section and icon are
            // shown, and shape_wave is used. Otherwise shape_wave_two is used, the hot section is
            // removed with GONE, and the icon turns INVISIBLE but keeps its space.
            rl_other_buy.setBackgroundColor(Color.TRANSPARENT);
            rl_hot_buy.setVisibility(View.VISIBLE);
            image_hot.setVisibility(View.VISIBLE);
            wave_line.setBackgroundResource(R.drawable.shape_wave);
        } else {
            wave_line.setBackgroundResource(R.drawable.shape_wave_two);
            rl_hot_buy.setVisibility(View.GONE);
            image_hot.setVisibility(View.INVISIBLE);
        }
    }
}
