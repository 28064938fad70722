/*
 * Shows the driver's balance and a paged statement list, and runs a withdrawal dialog. On view
 * creation and on pull-to-refresh, page 1 is requested through ApiManager.vanStatement.
 * Response2VanStatement stores the result in the MyWallet singleton, then either rebuilds the list
 * for page 1 or appends later pages. Scrolling down to the list end requests the next page while
 * MyWallet reports more pages, guarded by isLoading and the refresh state. For withdrawal, the
 * draw button disables itself and opens a dialog whose input is validated into remark_tv.
 * checkMoney submits the amount, and Response2ApiVanWithDraw re-enables the button and reloads the
 * statement.
 */
package com.wellaria.huolala.fragment.personal;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.wellaria.huolala.adapter.MyWalletAdapter;
import com.wellaria.huolala.api.ApiManager;
import com.wellaria.huolala.customview.ScrollDriction;
import com.wellaria.huolala.driver.CommenQuestion;
import com.wellaria.huolala.driver.MainApp;
import com.wellaria.huolala.driver.R;
import com.wellaria.huolala.lalamoveview.ErrorPage;
import com.wellaria.huolala.object.MyWallet;
import com.wellaria.huolala.utils.DialogManager;
import com.wellaria.huolala.utils.NetworkInfoManager;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的钱包/余额
 *
 */
public class MyWalletFragment extends Fragment implements View.OnClickListener
		, TextWatcher, SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener  {
	private Button btnBack;
	private TextView tvTitle;
	//header
	private TextView rmb;
	private TextView remainder_money;
	private SwipeRefreshLayout srl_my_wallet;
	private ListView lv_my_wallet;
	private Button btn_draw_money;
	//dialog的
	private EditText input_draw_money;
	private Button header_right_btn;
	
	
	private MyWalletAdapter myWalletAdapter;
	private Dialog dialog;
	private TextView remark_tv;
	private Button enable, cancel;
	/**
	 * Overwritten by every listener constructor, so both listener classes read whichever fragment
	 * was passed most recently.
	 */
	private WeakReference<MyWalletFragment>myWalletFragmentWeakReference;
	private LinearLayout ll;
	private ErrorPage errorPage;
	/**
	 * Null means the scroll direction is unknown; onScrollStateChanged resets it so the next
	 * onScroll takes a fresh baseline.
	 */
	private ScrollDriction scrollDriction;
	private int preVisiblePosition;//前一个索引
	private Handler handler;
	/**
	 * Shared by initial load, load-more and withdrawal; it is set to null after dismissal so a
	 * later show creates a new one.
	 */
	private ProgressDialog pd;
	/**
	 * True from the start of a load-more until its statement response is handled; blocks duplicate
	 * next-page requests.
	 */
	private boolean isLoading = false;
	/**
	 * Used for the initial load, refresh and the post-withdrawal reload; load-more takes its page
	 * from MyWallet instead.
	 */
	private int page = 1;
    private int currentVisiblePosition;
    /**
     * The toast appears only if a progress dialog was open; when pd is already null, nothing is
     * shown.
     */
    private void disMissDialogAndShowToast(String str) {
        if(pd != null){
            pd.dismiss();
            pd = null;
            Toast.makeText(MainApp.getInstance() , str, Toast.LENGTH_SHORT).show();
        }
    }
	
	public static MyWalletFragment newInstance(){
		MyWalletFragment fragment = new MyWalletFragment();
		return fragment;
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_my_wallet, container, 
				false/*把自己添加到container的工作我们就交给activity去做*/);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initView(view);
		initListener();
		if(NetworkInfoManager.getInstance().isAvailable()){
			errorPage.setText(getString(R.string.general_network_error));
			pd = ProgressDialog.show(getActivity() , null, getString(R.string.general_api_loading));
			// Page 1 is fetched behind a progress dialog; the response arrives in
			// Response2VanStatement.
			ApiManager.getInstance().vanStatement(page ,new Response2VanStatement(this));
		}else{
			// Offline at start: the error page replaces the ll content and no request is made.
			errorPage.setVisibility(View.VISIBLE);
			errorPage.setText(getString(R.string.general_network_error));
			ll.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 1. 刚进来的初始化 2 刷新之后的数据
	 */
	private void initData() {
		// The first load creates the adapter and later page-1 loads swap its data; either way the
		// balance text and refresh colours are set again.
		if(myWalletAdapter == null)
			myWalletAdapter = new MyWalletAdapter(MyWallet.getInstance().getLists(),getActivity());
		else myWalletAdapter.setDatas(MyWallet.getInstance().getLists());
		lv_my_wallet.setAdapter(myWalletAdapter);
		rmb.setVisibility(View.VISIBLE);
		remainder_money.setText("" + MyWallet.getInstance().getBalance());
		srl_my_wallet.setColorSchemeColors(getResources().getColor(R.color.easyvan_orange)
				,getResources().getColor(R.color.easyvan_yellow));
	
	}

	private void initListener() {
		btnBack.setOnClickListener(this);
		header_right_btn.setOnClickListener(this) ;
		btn_draw_money.setOnClickListener(this);
		srl_my_wallet.setOnRefreshListener(this);
		lv_my_wallet.setOnScrollListener(this);
	}

	private void initView(View view) {
		btnBack = (Button) view.findViewById(R.id.btnBack);
		header_right_btn = (Button)view.findViewById(R.id.header_right_btn);
		
		btn_draw_money = (Button) view.findViewById(R.id.btn_draw_money);
		tvTitle = (TextView) view.findViewById(R.id.tvTitle);
		
		rmb = (TextView) view.findViewById(R.id.rmb);
		tvTitle = (TextView) view.findViewById(R.id.tvTitle);
		remainder_money = (TextView) view.findViewById(R.id.remainder_money);
		srl_my_wallet = (SwipeRefreshLayout) view.findViewById(R.id.srl_my_wallet);
		lv_my_wallet = (ListView) view.findViewById(R.id.lv_my_wallet);
		ll = (LinearLayout) view.findViewById(R.id.ll);
		errorPage = (ErrorPage) view.findViewById(R.id.error_page);
		tvTitle.setText(getString(R.string.my_wallet));
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()){
		// This switch also serves the dialog's buttons, because showDialog registers this fragment
		// on enable and cancel.
		case R.id.enable: //余额检测 是否正确
			checkMoney();
			break;
		case R.id.cancel ://取消dialog 
			btn_draw_money.setEnabled(true);
			dialog.dismiss();
			break;
		case R.id.btn_draw_money://提现
			// Stays disabled until the dialog is cancelled or a withdrawal response arrives.
			btn_draw_money.setEnabled(false);
			showDialog();
			break;
		case R.id.btnBack:
			getActivity().finish();
			getActivity().overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
			break;
		case R.id.header_right_btn:
			Intent intent = new Intent(getActivity(), CommenQuestion.class);
			startActivity(intent);
			break;
		}
	}

	/**
	 * Submits only when the network is up, remark_tv shows no validation message from
	 * afterTextChanged, and the amount is at least 100. With a balance of 500, "150" is sent, "50"
	 * stops on the minimum message, and empty input sets a prompt.
	 */
	private void checkMoney(){
		if(!NetworkInfoManager.getInstance().isAvailable()){
			Toast.makeText(getActivity(), "网络不给力，请稍后再试", Toast.LENGTH_SHORT).show();
		}else if(TextUtils.isEmpty(remark_tv.getText().toString().trim())){
			if (TextUtils.isEmpty(input_draw_money.getText().toString().trim())) {
				remark_tv.setText("请输入提现金额");
			}else if(Integer.valueOf(input_draw_money.getText().toString().trim()) >= 100){
				enable.setEnabled(false);
				// dismiss, unlike cancel, does not fire the cancel listener, so the draw button
				// stays disabled until the response handler re-enables it.
				dialog.dismiss();
				pd = ProgressDialog.show(getActivity(), null, getString(R.string.general_api_loading));
				ApiManager.getInstance().vanWithDraw(input_draw_money.getText().toString().trim() , 
					new Response2ApiVanWithDraw(this));
			}
		}
	}

	/**
	 * Builds a new dialog each time and rebinds input_draw_money, remark_tv, enable and cancel to
	 * its fresh views.
	 */
	public void showDialog() {
		dialog = new Dialog(getActivity());
		// Outside touches do not close the dialog; the cancel button or the back key
		// re-enables the draw button.
		dialog.setCanceledOnTouchOutside(false);
		// Back-key cancellation re-enables the draw button, matching the cancel button's branch in
		// onClick.
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface d) {
				btn_draw_money.setEnabled(true);
			}
		});
		// Must run before setContentView, because window features cannot be requested once content
		// is set.
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		//绑定对象
		View drawMoney = View.inflate(getActivity(), R.layout.activity_draw_money, null);
		input_draw_money = (EditText) drawMoney.findViewById(R.id.input_draw_money);
		remark_tv = (TextView) drawMoney.findViewById(R.id.remark_tv);//提示语
		enable = (Button) drawMoney.findViewById(R.id.enable);
		cancel = (Button) drawMoney.findViewById(R.id.cancel);
		enable.setOnClickListener(this);
		cancel.setOnClickListener(this);
		input_draw_money.setHint("您当前可提现金额为" +MyWallet.getInstance().getBalance() + "元");
		input_draw_money.addTextChangedListener(this);
		dialog.setContentView(drawMoney);
		dialog.show();
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {}

	@Override
	public void afterTextChanged(Editable s) {
		if(TextUtils.isEmpty(s.toString())){
			remark_tv.setText("");
		}else{
			if(Long.valueOf(s.toString()) < 100){
				remark_tv.setText("提现金额最低为100元");
				input_draw_money.setSelectAllOnFocus(true);
			}else if(Long.valueOf(s.toString()) > MyWallet.getInstance().getBalance()){
				remark_tv.setText("提现金额不可大于当前余额");
			}else{
				remark_tv.setText("");
			}
		}
	}

	
	@Override
	public void onRefresh() {
		// Offline refresh stops the spinner at once and shows the error page instead of the list.
		if(!NetworkInfoManager.getInstance().isAvailable()){
			srl_my_wallet.setRefreshing(false);
			errorPage.setVisibility(View.VISIBLE);
			ll.setVisibility(View.GONE);
		}else {
			errorPage.setText(getString(R.string.general_network_error));
			// Resets to page 1; after parsing, the response handler sees page 1 in MyWallet and
			// rebuilds the list through initData.
			page = 1;
			ApiManager.getInstance().vanStatement(page , new Response2VanStatement(this));
		}
	}

	// ListView.OnScrollListener -----------------------------------------------------

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Any scroll-state change forgets the direction, so the first onScroll afterwards only
		// records a baseline and reports SAME.
		scrollDriction = null;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		//防止未加载跟多就去刷新数据
		if (MyWallet.getInstance().getPage() < MyWallet.getInstance().getMaxpage()){
			if(MyWallet.getInstance().getPage() < MyWallet.getInstance().getMaxpage()){
				//确定方向
				if(scrollDriction == null){
					scrollDriction = ScrollDriction.SAME;
					preVisiblePosition = view.getFirstVisiblePosition();
				}else{
					int currentVisiblePosition = view.getFirstVisiblePosition();
					if(preVisiblePosition < currentVisiblePosition){
						scrollDriction = ScrollDriction.DOWN;
					}else if(preVisiblePosition > currentVisiblePosition){
						scrollDriction = ScrollDriction.UP;
					}else {
						scrollDriction = ScrollDriction.SAME;
					}
				} 
				//加载更多
				if(firstVisibleItem + visibleItemCount == totalItemCount){
					if((!isLoading) && (!srl_my_wallet.isRefreshing())){
						//这里为了防止在向上移动的时候出现（防止用户误操作）
						if(scrollDriction == ScrollDriction.DOWN){
							if(pd == null)
								pd = ProgressDialog.show(getActivity(), null, getString(R.string.general_api_loading));
							else pd.show();
							isLoading = true;
							onLoadMore();
					  }
					}
				}
			}
		}
	}

	/**
	 * The next page is MyWallet's current page plus one: after page 2 is loaded, page 3 is
	 * requested.
	 */
	private void onLoadMore() {
		ApiManager.getInstance().vanStatement(MyWallet.getInstance().getPage() + 1 ,new Response2VanStatement(this));
	}
	
	
	public class Response2VanStatement implements ApiManager.Listener {
		public Response2VanStatement(MyWalletFragment fragment) {
			myWalletFragmentWeakReference = new WeakReference<MyWalletFragment>(fragment);
		}

		@Override
		public void apiResponse(JSONObject response) {
			MyWalletFragment myWalletFragment = myWalletFragmentWeakReference.get();
			//合起来的判断 如果对象为null、正在移除或者没有绑定主控件则提示错误信息
			if ((myWalletFragment == null) || (myWalletFragment.isRemoving() || !myWalletFragment.isAdded())) {
                disMissDialogAndShowToast("获取余额失败");
			}else if (ApiManager.getInstance().isENullResponse(response)){
				isLoading = false;
				srl_my_wallet.setRefreshing(false);
                disMissDialogAndShowToast("网络连接失败");
			}else {
				try {
					// A false success flag resets loading and refreshing, and shows the server's
					// msg in a dialog when present.
					if (!response.getBoolean("success")) {
						isLoading = false;
						srl_my_wallet.setRefreshing(false);
						disMissDialogAndShowToast("获取余额失败");
						if (response.has("msg"))
							DialogManager.getInstance().showExceptionDialog(getActivity(), response.getString("msg"));
						return;
					}
					Gson gson = new Gson();
					gson.fromJson(response.toString(), MyWallet.class);
					// Updates the MyWallet singleton, which initData, onScroll and onLoadMore all
					// read.
					MyWallet.getInstance().json2MyWallet(response);
					if(pd != null){
						pd.dismiss();
						pd = null;
					}

					isLoading = false;
					srl_my_wallet.setRefreshing(false);
					// Any page other than 1 appends its rows to the existing adapter; page 1
					// rebuilds through initData, including the balance.
					if (MyWallet.getInstance().getPage() != 1) {
						myWalletAdapter.loadeMore(MyWallet.getInstance().getLists());
						} else {
						initData();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} 
		}

	}
	public class Response2ApiVanWithDraw implements ApiManager.Listener{
		public Response2ApiVanWithDraw(MyWalletFragment fragment) {
			myWalletFragmentWeakReference = new WeakReference<MyWalletFragment>(fragment);
		}

		@Override
		public void apiResponse(JSONObject response) {
			MyWalletFragment myWalletFragment = myWalletFragmentWeakReference.get();
			// Re-enables the draw button for every response, before any outcome checks.
			btn_draw_money.setEnabled(true);
			if ((myWalletFragment == null) || (myWalletFragment.isRemoving() || !myWalletFragment.isAdded())) {
                disMissDialogAndShowToast("提现失败");
			}else if ( ApiManager.getInstance().isEResponse(response , "")){
                disMissDialogAndShowToast("提现失败");
			}else if (ApiManager.getInstance().isENullResponse(response)){
                disMissDialogAndShowToast("网络连接失败");
			}else {
				if (response.has("success")) {
					try {
						// On success the progress dialog from checkMoney stays open; the statement
						// response that follows dismisses it and refreshes the balance.
						if(response.getBoolean("success")){
							Toast.makeText(MainApp.getInstance(), "提现成功", Toast.LENGTH_SHORT).show();
							//因为成功提现，所以提现一次就要去拿一次数据
							ApiManager.getInstance().vanStatement(MyWalletFragment.this.page,new Response2VanStatement(MyWalletFragment.this));
						}else{
							disMissDialogAndShowToast("提现失败");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					disMissDialogAndShowToast("提现失败");
				}
				// enable belongs to the dialog that checkMoney already dismissed; each showDialog
				// creates a new button anyway.
				enable.setEnabled(true);
			}
		}
	}
}
