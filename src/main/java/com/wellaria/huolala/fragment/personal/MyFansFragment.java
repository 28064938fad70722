/*
 * Shows the driver's fans and block statistics as a two-tab pager. onViewCreated calls initView,
 * which sets up the header and back button. Only when the account manager returns an account does
 * it build the two ViewHolders, fill them with seven-day and total counts, and store them in
 * viewContainer. It then binds the pager, adapter and tab strip, and makes pager_container
 * visible. FansAdapter serves each holder's prebuilt root view by position and takes its tab title
 * from tabs_titles at the same index.
 */
package com.wellaria.huolala.fragment.personal;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellaria.huolala.customview.PagerSlidingTabStrip;
import com.wellaria.huolala.driver.R;
import com.wellaria.huolala.model.DriverAccount;
import com.wellaria.huolala.objectmanager.DriverAccountManager;
import com.wellaria.huolala.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc 我的粉丝
 */
public class MyFansFragment extends Fragment {
	private TextView tvTitle;
	private PagerSlidingTabStrip fans_indicator;
	private ViewPager fans_viewpager;
	private View pager_container;
	private Button btnBack;
	
	/**
	 * Order must match viewContainer: index 0 is the fans tab and index 1 the block tab.
	 * getPageTitle indexes this array by pager position.
	 */
	private String[] tabs_titles = new String[]{"粉丝增长" , "拉黑记录"};
	private FansAdapter adapter;
	/**
	 * Filled by initView with the fans holder and then the block holder; FansAdapter takes its
	 * page count and page views directly from this list.
	 */
	private List<ViewHolder>viewContainer = new ArrayList<ViewHolder>();
	
	public static MyFansFragment newInstance(){
		return new MyFansFragment();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		 // Inflated without attaching to container; the fragment manager adds the view itself.
		 return inflater.inflate(R.layout.fragment_pager, container, false/*把自己添加到container的工作我们就交给activity去做*/);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initView(view);
	}
	
	public void initView(View view){
		tvTitle = (TextView) view.findViewById(R.id.tvTitle);
		fans_indicator = (PagerSlidingTabStrip) view.findViewById(R.id.fans_indicator);
		fans_viewpager = (ViewPager) view.findViewById(R.id.fans_viewpager);
		pager_container = view.findViewById(R.id.pager_container);
		
		btnBack = (Button) view.findViewById(R.id.btnBack);
		// The shared headerBar layout is given a white background for this screen only.
		view.findViewById(R.id.headerBar).setBackgroundResource(R.color.white);
		tvTitle.setText("我的粉丝");
		
		btnBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//自己处理backstack
				getActivity().finish();
				// Called right after finish so the closing activity slides out to the right
				// instead of using the default transition.
				getActivity().overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
			}
		});
		
		// When this is null, no holders are built, the pager gets no adapter and pager_container
		// keeps the visibility set in its layout.
		DriverAccount driverAccount = DriverAccountManager.getInstance().getDriverAccount();
		
		if(driverAccount != null){
			//先new 两个viewHolder,并且把数据准备好
			ViewHolder vhFans = new ViewHolder();
			ViewHolder vhLocker = new ViewHolder();
			// The final true shows the fans_page_code image on the fans tab; the block tab passes
			// false, which hides it with GONE. Counts get a "人" suffix, so getSevenDaysFans() of 5
			// displays as "5人".
			vhFans.setData(
					"本周新增" ,
					"粉丝总数" , 
					driverAccount.getSevenDaysFans() +"人", 
					driverAccount.getFans() + "人" , 
					getString(R.string.fans_page_code_content) , 
					true);
			vhLocker.setData(
					"本周拉黑你的客户",
					"拉黑你的客户" , 
					driverAccount.getSevenDaysBans() + "人" , 
					driverAccount.getTotalBans() + "人" , 
					getString(R.string.fans_page_black_list_content) , 
					false);
			viewContainer.add(vhFans);
			viewContainer.add(vhLocker);
			
			// Reuses the adapter if one already exists on this fragment instance.
			if (adapter == null){
				adapter = new FansAdapter();
			}
			fans_viewpager.setAdapter(adapter);
			fans_viewpager.setCurrentItem(0);
			
			// The indicator height is given as 3dp and converted to pixels for the current screen
			// density.
			fans_indicator.setIndicatorHeight(DisplayUtils.dp2px(3.0f));
			fans_indicator.setTextSize(14);
			fans_indicator.setIndicatorColorResource(R.color.color_primary_dark);
			fans_indicator.setSelectedTextColorResource(R.color.color_primary_dark);
			// Bound only after the pager has its adapter and first page set.
			fans_indicator.setViewPager(fans_viewpager);
			
			pager_container.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Pages are never recycled: each position always maps to the same holder's view, and that view
	 * is also the key object. isViewFromObject can therefore compare by identity.
	 */
	private class FansAdapter extends PagerAdapter{

		@Override
		public int getCount() {
			return viewContainer.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Adds the holder's view at index position in the container and returns that same view
			// as the page key.
			container.addView(viewContainer.get(position).getRootView() , position);
			return viewContainer.get(position).getRootView();
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Detaches the view only; the holder still holds it, so re-creating the page re-adds
			// the same view with its texts intact.
			container.removeView(viewContainer.get(position).getRootView());
		}
		
		@Override
		public CharSequence getPageTitle(int position) {
			return tabs_titles[position];
		}
	}
	
	/**
	 * Inflates fans_pager with no parent and caches its child views. It must be created while
	 * getActivity() is non-null, which holds inside initView.
	 */
	private class ViewHolder {
		private View mRootView;
		
		private TextView title_left;
		private TextView title_right;
		private TextView new_come;
		private TextView total;
		private TextView hint_content;
		private ImageView fans_page_code;
		
		
		public ViewHolder(){
			mRootView = View.inflate(getActivity(), R.layout.fans_pager, null);
			initView();
		}
		
		private void initView() {
			title_left = (TextView) mRootView.findViewById(R.id.title_left);
			title_right = (TextView) mRootView.findViewById(R.id.title_right);
			new_come = (TextView) mRootView.findViewById(R.id.new_come);
			total = (TextView) mRootView.findViewById(R.id.total);
			hint_content = (TextView) mRootView.findViewById(R.id.hint_content);
			fans_page_code = (ImageView) mRootView.findViewById(R.id.fans_page_code);
		}
		
		public View getRootView() {
			return mRootView;
		}

		/**
		 * sevenDays goes to new_come and totalNums to total. showImage toggles fans_page_code
		 * between VISIBLE and GONE, so a hidden image takes no space.
		 */
		public void setData(String titleLeft , String titleRight , String sevenDays , String totalNums , String hintContent , boolean showImage){
			title_left.setText(titleLeft);
			title_right.setText(titleRight);
			new_come.setText(sevenDays);
			total.setText(totalNums);
			hint_content.setText(hintContent);
			fans_page_code.setVisibility(showImage ? View.VISIBLE : View.GONE);
		}
	}
}
