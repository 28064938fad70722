/*
 * Binds one order record to a row of the order list. `initView` inflates the row layout and caches
 * its child views, and `refreshView` then runs a fixed series of `tune` steps on the holder's
 * current data, each filling one area of the row. The label `fl_label` is shared by two of those
 * steps: `tuneSpecialRequestList` clears it, adds special-request and collection tags, then calls
 * `tuneFlowLayout` to append the vehicle-type tag. Only after that does `refreshView` decide its
 * visibility. The countdown lives on the order object itself and drops by one second each time the
 * row is refreshed.
 */
package com.wellaria.huolala.holder;

import android.content.Context;
import android.location.Location;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellaria.huolala.customview.FlowLayout;
import com.wellaria.huolala.driver.R;
import com.wellaria.huolala.fragment.BaseFragment;
import com.wellaria.huolala.fragment.BaseFragment2;
import com.wellaria.huolala.model.Standard;
import com.wellaria.huolala.object.OrderData;
import com.wellaria.huolala.object.Special;
import com.wellaria.huolala.utils.Converter;
import com.wellaria.huolala.utils.GeneralUtils;
import com.wellaria.huolala.utils.LocaleManager;
import com.wellaria.huolala.utils.StringUtils;
import com.wellaria.huolala.utils.china.BaiduManager;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class RequestListHolder2 extends BaseHolder<OrderData> {
	private Context context;
	private RelativeLayout rlMain;
	private FlowLayout fl_label;
	private RelativeLayout rlSubMain;



	private RelativeLayout llFooter;

	private TextView tvCategory;
	private TextView tvDate;
	private TextView tvTime;
	private TextView tvFleetClient;
	private ImageView imgvFleetClient;
	private TextView tvPrice;
	private TextView tvRemark;
	private TextView tvCount;
	private TextView tvStPtAddress;
	private TextView tvStName;
	private TextView tvDistance;
	private TextView tvDestAddress;
	private TextView tvDestName;
	
	private LinearLayout llWayStation;

	private SimpleDateFormat sdfDate;
	private SimpleDateFormat sdfTime;

	private OrderData order;
	/**
	 * Replaced on every refresh by `tuneDistance` with the last known location from
	 * `BaiduManager`; the setter can also set it between refreshes.
	 */
	private Location currentLocation = null;

	public RequestListHolder2(Context context) {
		super(context);
		this.initSdf();
	}

	@Override
	protected View initView(Context context) {
		// Inflated without a parent, so views inside may have no layout params yet;
		// `setViewHeight` skips any view whose params are null.
		View convertView = ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.request_list_listitem, null);
		// Kept for the `tune` methods, which need it for string, color and inflater lookups after
		// inflation.
		this.context = context;
 
		rlMain = (RelativeLayout) convertView.findViewById(R.id.rlMain);
		fl_label = (FlowLayout) convertView.findViewById(R.id.fl_label);
		rlSubMain = (RelativeLayout) convertView.findViewById(R.id.rlSubMain);
		tvCategory = (TextView) convertView.findViewById(R.id.tvCategory);
		tvDate = (TextView) convertView.findViewById(R.id.tvDate);
		tvTime = (TextView) convertView.findViewById(R.id.tvTime);
		tvFleetClient = (TextView) convertView.findViewById(R.id.tvFleetClient);
		imgvFleetClient = (ImageView) convertView
				.findViewById(R.id.imgvFleetClient);
		tvPrice = (TextView) convertView.findViewById(R.id.tvPrice);

		llFooter = (RelativeLayout) convertView.findViewById(R.id.llFooter);
		tvRemark = (TextView) convertView.findViewById(R.id.tvRemark);
		tvCount = (TextView) convertView.findViewById(R.id.tvCount);
		llWayStation = (LinearLayout) convertView
				.findViewById(R.id.llWayStation);

		// The pickup and destination bars reuse the same child ids, so each child is looked up
		// inside its own bar rather than on the whole row.
		LinearLayout stPtBar = (LinearLayout) convertView
				.findViewById(R.id.stPtBar);// 取货
		LinearLayout destBar = (LinearLayout) convertView
				.findViewById(R.id.destBar);// 送货
		// Hides the dash above the pickup dot and, further down, the dash below the destination
		// dot, so the route line runs only between the two points.
		stPtBar.findViewById(R.id.viewDashTop).setVisibility(View.INVISIBLE);

		this.tvStPtAddress = (TextView) stPtBar.findViewById(R.id.tvAddress);
		this.tvStName = (TextView) stPtBar.findViewById(R.id.tvName);
		this.tvDistance = (TextView) stPtBar.findViewById(R.id.tvDistance);
		// A single 8dp-square params object is shared by both the green pickup dot and the red
		// destination dot.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				Converter.getInstance().dpToPx(8),
				Converter.getInstance().dpToPx(8));
		stPtBar.findViewById(R.id.imgvIcon).setLayoutParams(params);
		stPtBar.findViewById(R.id.imgvIcon).setBackgroundResource(
				R.drawable.shape_green_dot);

		tvDistance.setVisibility(View.VISIBLE);

		this.tvDestAddress = (TextView) destBar.findViewById(R.id.tvAddress);
		this.tvDestName = (TextView) destBar.findViewById(R.id.tvName);

		destBar.findViewById(R.id.viewDashBelowIcon).setVisibility(
				View.INVISIBLE);
		destBar.findViewById(R.id.imgvIcon).setLayoutParams(params);
		destBar.findViewById(R.id.imgvIcon).setBackgroundResource(
				R.drawable.shape_red_dot);

		return convertView;
	}

	@Override
	protected void refreshView() {
		this.order = getData();
		this.tuneFleetClient(order);
		this.tuneTvPrice(order);
		this.tuneTvCategory(order);
		this.tuneTvTime(order);
		this.tuneTvDate(order);
		this.tuneTvRemark(order);
		this.tuneDistance(order);
		this.tuneCount(order);
		this.tuneStationList(order);
		this.tuneSpecialRequestList(order);
	   // Checked last, after every step that can add a tag, so the label area collapses only when
	   // no tag was added.
	   if (fl_label.getChildCount()==0){
		   fl_label.setVisibility(View.GONE);
	   }else {
		   fl_label.setVisibility(View.VISIBLE);
	   }
	}

	private void tuneFleetClient(OrderData order) {
		// Names longer than 6 characters are cut to their first 3 plus an ellipsis, e.g. a
		// 7-character name becomes its first 3 characters plus "…"; shorter names show whole.
		tvFleetClient.setVisibility(order.is_favorite() ? View.VISIBLE
				: View.INVISIBLE);
		imgvFleetClient.setVisibility(order.is_favorite() ? View.VISIBLE
				: View.INVISIBLE);

		if (order.is_favorite()) {
			tvFleetClient
					.setText(order.getName().length() > 6 ? order.getName()
							.substring(0, 3) + "…" : order.getName());
		}
	}

	private void tuneTvPrice(OrderData order) {
		String df = LocaleManager.getInstance().getAppDollarSymbolInHuolalaStyle();
		// Tips and perquisite are summed into one extra figure, e.g. cost 100, tips 10, perquisite
		// 5 gives symbol 100 + symbol 15; the extra part is left out when the sum is 0 or less.
		String priceStrInHtml = "<small>"+df+"</small>" + "<big>" + order.getCost() + "</big>";

		if (order.getTips()+order.getPerquisite_price() > 0) {
			priceStrInHtml += " <small>+</small> " + "<small>"+df+"</small>" + "<big>" + (order.getTips()+order.getPerquisite_price()) + "</big>";
		}

		this.tvPrice.setText(Html.fromHtml(priceStrInHtml));
	}

	private void tuneTvTime(OrderData order) {
		String morningStr = context.getString(R.string.order__time__morning);
		String afternoonStr = context.getString(R.string.order__time__afternoon);
		String nightStr = context.getString(R.string.order__time__night);
		String midnightStr = context.getString(R.string.order__time__midnight);

		// `txCreate` is in seconds; the cast to long happens before the multiplication, so the
		// milliseconds are computed in long arithmetic.
		String timeDescStr =
				GeneralUtils.genTimeDescStr((long) order.getTxCreate()*1000, morningStr, afternoonStr, nightStr, midnightStr);

		// The time reads as a period word (morning, afternoon, night or midnight) followed by the
		// formatted hour and minute.
		tvTime.setText(timeDescStr + sdfTime.format(new Date((long)order.getTxCreate()*1000)));
	}

	private void tuneTvDate(OrderData order) {
		String yesterdayStr = context.getString(R.string.yesterday);
		context.getString(R.string.today);
		String tmrStr = context.getString(R.string.tmr);
		String timeFormatStr = context.getString(R.string.simpledateformat_date_other);

		// today is passed as empty so that today's orders show no date label
		String dateStr =
				GeneralUtils.genDateDescStr((long)order.getTxCreate()*1000, yesterdayStr, "", tmrStr, timeFormatStr);

		// An empty result happens for today's orders, because today was passed as an empty label.
		if(dateStr.isEmpty()) {
		  	  tvDate.setVisibility(View.GONE);
		  	  tvDate.setText("");
		}  
		 else  {	tvDate.setVisibility(View.VISIBLE);
		 	    tvDate.setText(dateStr);
		 }
	}

	private void tuneStationList(OrderData order) {
		// With fewer than two addresses the row is collapsed to height 0. Otherwise the first
		// address is the pickup, the last is the destination, and any addresses between them
		// become way stations.
		if (order.getAddressStr().size() < 2) {
			setViewHeight(rlMain, 0);
		} else {
			setViewHeight(rlMain, ViewGroup.LayoutParams.WRAP_CONTENT);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			String stAddress = order.getAddressStr().get(0).getAddress();
			String stName = order.getAddressStr().get(0).getName();
			String destAddress = order.getAddressStr()
					.get(order.getAddressStr().size() - 1).getAddress();
			String destName = order.getAddressStr()
					.get(order.getAddressStr().size() - 1).getName();
			StringUtils.toMakeAddressBeautiful(tvStPtAddress, tvStName,
					stAddress, stName);
			StringUtils.toMakeAddressBeautiful(tvDestAddress, tvDestName,
					destAddress, destName);
			tvDestName.setLayoutParams(params);

			// Cleared first because the row is reused across orders and would otherwise keep
			// earlier stops.
			llWayStation.removeAllViews();
			// Covers only the middle entries, e.g. 4 addresses inflate stops for indexes 1 and 2;
			// with 2 addresses nothing is added.
			for (int i = 1; i < order.getAddressStr().size() - 1; i++) {
				View view = ((LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
						.inflate(R.layout.request_list_station_item, null);
				TextView tvAddress = ((TextView) view
						.findViewById(R.id.tvAddress));
				TextView tvName = ((TextView) view.findViewById(R.id.tvName));
				tvName.setLayoutParams(params);
				String address = order.getAddressStr().get(i).getAddress();
				String name = order.getAddressStr().get(i).getName();
				StringUtils.toMakeAddressBeautiful(tvAddress, tvName, address,
						name);
				llWayStation.addView(view);
			}
		}
	}
	private void tuneFlowLayout(OrderData orderData){

		List<Standard> standards=orderData.getStandards();
		// Builds the text as vehicle type, a colon, then the comma-joined standard names, e.g.
		// standards A and B give "type:A,B". With no standards only the type is shown.
		if (standards!=null&&standards.size()>0){
			TextView textView=BaseFragment.getTextView(R.drawable.shape_specification, "#999999", context);
			StringBuffer stringBuffer =new StringBuffer();
			stringBuffer.append(BaseFragment2.tuneTvVehicleType(orderData)+":");
			for (int i=0;i<standards.size();i++ ){
				if (i!=standards.size()-1) {
					stringBuffer.append(standards.get(i).getName()+",");
				}
				else {
					stringBuffer.append(standards.get(i).getName());
				}
			}
			textView.setText(stringBuffer.toString());
			fl_label.addView(textView);

		}else {
			TextView textView=BaseFragment.getTextView(R.drawable.shape_specification, "#999999", context);
			textView.setText(BaseFragment2.tuneTvVehicleType(orderData));
			fl_label.addView(textView);
		}

	}
	private void tuneSpecialRequestList(OrderData order){

		// Clears tags from the previously bound order. This must run before `tuneFlowLayout`
		// appends its tag, which is called at the end of this method.
		fl_label.removeAllViews();
		List<Special> specials = order.getSpecial_req();
		for (Special item:specials){
			if (!TextUtils.isEmpty(item.getSpecial_text())){
				TextView textView=BaseFragment.getTextView(item.getBackground(),item.getColor(), context);
				textView.setText(item.getSpecial_text());
				fl_label.addView(textView);
			}
		}
		 // The collection-payment tag is added only for a positive collection amount.
		 if (order.getCollection() != 0&&order.getCollection()>0) {
			 TextView textView=BaseFragment.getTextView(R.drawable.shape_collection,"#4f47b1", context);
			 textView.setText("代收货款");
			 fl_label.addView(textView);
		 }
		 tuneFlowLayout(order);
	}

	private void tuneDistance(OrderData order) {
		tvDistance.setVisibility(View.VISIBLE);
		currentLocation = BaiduManager.newInstance(context)
				.getLastKnownLocation();
		// An empty address list shows a fixed server-error text. Otherwise the distance is read
		// from `BaiduManager` by order id, and a "calculating" placeholder is shown while that
		// lookup returns empty.
		if (order.getAddressStr().isEmpty()) {
			tvDistance.setText("服务器异常");
		} else {
			 order.getAddressStr().get(0).getLat();
			 order.getAddressStr().get(0).getLng();

			 if (TextUtils.isEmpty(BaiduManager.newInstance(context).getDistanceByOrderId(order.getId())))
			 {
				 tvDistance.setText("计算距离中...");
			 } else
			 {
				 tvDistance.setText(BaiduManager.newInstance(context).getDistanceByOrderId(order.getId()));
			 }
		}
	}

	private void tuneTvRemark(OrderData order) {
		// The footer shows the remark prefixed by the remark title; a blank remark hides the whole
		// footer.
		if (!order.getText().isEmpty()) {
			llFooter.setVisibility(View.VISIBLE);
			this.tvRemark.setText(context.getString(R.string.title_remark)
					+ " : " + order.getText());
		} else {
			llFooter.setVisibility(View.GONE);
			this.tvRemark.setText("");
		}
	}

	private void tuneTvCategory(OrderData order) {
		if (TextUtils.isEmpty(order.getType())) {
			this.tvCategory.setVisibility(View.GONE);
		} else {
			this.tvCategory.setVisibility(View.VISIBLE);
			// `OUTDATE` shares the immediate style. A type matching none of the branches keeps the
			// label visible with whatever text and color the reused view already had.
			if ("IMMEDIATE".equals(order.getType()) || "OUTDATE".equals(order.getType())) {
				tvCategory.setText(context.getString(R.string.order_type_now));
				tvCategory.setBackgroundColor(context.getResources().getColor(
						R.color.pretty_orange));
			} else if ("IN24H".equals(order.getType())) {
				tvCategory.setText(context.getString(R.string.order_type_today));
				tvCategory.setBackgroundColor(context.getResources().getColor(
						R.color.order_type_today));
			} else if ("FUTURE".equals(order.getType())) {
				tvCategory.setText(context.getString(R.string.order_type_later));
				tvCategory.setBackgroundColor(context.getResources().getColor(
						R.color.order_type_later));
			} else if ("IN24HTMR".equals(order.getType())) {
				tvCategory.setText(context
						.getString(R.string.order_type_tomorrow));
				tvCategory.setBackgroundColor(context.getResources().getColor(
						R.color.order_type_tomorrow));
			}
		}
	}

	private void tuneCount(OrderData order) {

		String currentCount = tvCount.getText().toString();

		// hide the countdown when this order has no seconds left
		if (getData().getCount_down() <= 0) {
			tvCount.setVisibility(View.GONE);
		}

		// Each refresh shows the remaining seconds and stores one less on the order. For example,
		// 5 shows "5s" and saves 4; once the value reaches 0 the label is hidden.
		int count = getData().getCount_down();
		if (count > 0) {
			tvCount.setVisibility(View.VISIBLE);
			tvCount.setText(count + "s");
			getData().setCount_down(count - 1);
		}
	}

	private void setViewHeight(View v, int height) {
		// The view's params must be `AbsListView.LayoutParams` or null, otherwise the cast fails.
		AbsListView.LayoutParams lp = (AbsListView.LayoutParams) v.getLayoutParams();
		if (lp != null) {
			lp.height = (height == ViewGroup.LayoutParams.MATCH_PARENT) ? ViewGroup.LayoutParams.MATCH_PARENT
					: height;
			v.setLayoutParams(lp);
		}
	}

	private void initSdf() {
		// Patterns come from string resources, so the format follows the app's language. The AM/PM
		// markers of the time format are replaced with resource strings.
		this.sdfDate = new SimpleDateFormat(
				context.getString(R.string.simpledateformat_date));
		this.sdfTime = new SimpleDateFormat(
				context.getString(R.string.simpledateformat_hour_minute));

		DateFormatSymbols symbols = new DateFormatSymbols();
		symbols.setAmPmStrings(new String[] {
				context.getString(R.string.simpledateformat_am),
				context.getString(R.string.simpledateformat_pm), });
		this.sdfTime.setDateFormatSymbols(symbols);
	}

	public Location getCurrentLocation() {
		return currentLocation;
	}

	/**
	 * Returns the holder for chaining; the next refresh overwrites the value in `tuneDistance`.
	 */
	public RequestListHolder2 setCurrentLocation(Location currentLocation) {
		this.currentLocation = currentLocation;

		return this;
	}
}
