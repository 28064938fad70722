/*
 * Fills one membership-reward coupon row. `initView` inflates the row and keeps its three text
 * views. `refreshView` maps the coupon's VIP level to a level word and its status to the action
 * label's text, color and background, then writes the membership duration and the activation
 * deadline. Levels 1–3 and statuses 1–3 are mapped; any other value leaves the previous word or
 * styling in place.
 */
package com.wellaria.huolala.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.wellaria.huolala.driver.MainApp;
import com.wellaria.huolala.driver.R;
import com.wellaria.huolala.model.VipData;

import java.text.SimpleDateFormat;
import java.util.Date;

public class RewardHolder extends BaseHolder<VipData.Coupon> {
	private View view;
	private TextView permission_time;
	private TextView start_time;
	private TextView tv_msg;
	private String memberLevel = "";
	private SimpleDateFormat dateFormat;
	public RewardHolder(Context context) {
		super(context);
		intDateFormat();
	}

	@Override
	protected View initView(Context context) {
		view = View.inflate(context, R.layout.member_rewards, null);
		permission_time = (TextView) view.findViewById(R.id.permission_time);
		start_time = (TextView) view.findViewById(R.id.start_time);
		tv_msg = (TextView) view.findViewById(R.id.tv_msg);
		return view;
	}
	@Override
	protected void refreshView() {
		// `memberLevel` is a field, so an unmapped level reuses the word from the last coupon
		// bound here, or empty at first.
		switch (getData().getVip_level()) {

		case 1:
			memberLevel="初级";
			break;
		case 2:
			memberLevel="高级";
			break;
		case 3:
			memberLevel="超级";
			break;
		default:
			break;
		}
		
		switch (getData().getStatus()) {
		case 1:
			 tv_msg.setTextColor(MainApp.getInstance().getResources().getColor(R.color.pretty_orange));
			tv_msg.setText("立即激活");
			tv_msg.setBackgroundResource(R.drawable.shape_member_permission);
			break;
		case 2:
			 tv_msg.setText("已过期");
			 tv_msg.setTextColor(MainApp.getInstance().getResources().getColor(R.color.color_time));
			tv_msg.setBackgroundResource(R.drawable.shape_reward);
			break;
		case 3:
			 tv_msg.setText("不适用");
			 tv_msg.setTextColor(MainApp.getInstance().getResources().getColor(R.color.color_time));
			tv_msg.setBackgroundResource(R.drawable.shape_reward);
			break;
			default:
				break;
		}
		
		// For example, level 2 with 30 days gives "享用高级会员权限30天".
		permission_time.setText("享用" + memberLevel+ "会员权限"+getData().getDays()+"天");
		// expires is in seconds.
		start_time.setText("激活期限：" + dateFormat.format(new Date(
				getData().getExpires()*1000)));
	}
	
	private void intDateFormat () {
		// Deadline shown as year/month/day, e.g. 2020/01/31.
		dateFormat = new SimpleDateFormat("yyyy/MM/dd");
	}
}
