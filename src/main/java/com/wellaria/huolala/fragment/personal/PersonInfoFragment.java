/*
 * Shows the signed-in driver's profile (name, phone, vehicle type and sizes, deposit, city,
 * sticker standards) from the account held by DriverAccountManager, and for unverified accounts
 * lets the driver upload the required document photos. The photo path runs setData → showPhoto →
 * ApiManager.vanUploadLookup → UploadPhotoResponse → parseResponse, which fills list and signals
 * handler to bind showPhotoAdapter to the grid. An upload starts when a row's button stores
 * clickPosition and opens showDialog. The camera (1006) or gallery (1007) result is decoded in
 * onActivityResult, and uploadPhoto posts it and updates the slot on success. list, clickPosition,
 * bitmap, tempUri and dialog are the state shared across these steps.
 */
package com.wellaria.huolala.fragment.personal;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.wellaria.huolala.api.ApiManager;
import com.wellaria.huolala.customview.ClickListener;
import com.wellaria.huolala.customview.FlowLayout;
import com.wellaria.huolala.customview.Info;
import com.wellaria.huolala.customview.PhotoView;
import com.wellaria.huolala.customview.SVProgressHUD;
import com.wellaria.huolala.driver.MainApp;
import com.wellaria.huolala.driver.R;
import com.wellaria.huolala.lalamoveutil.DataSerializer;
import com.wellaria.huolala.lalamoveview.dialog.CustomDialog;
import com.wellaria.huolala.model.City;
import com.wellaria.huolala.model.DriverAccount;
import com.wellaria.huolala.model.Standard;
import com.wellaria.huolala.object.NetWorkErrorListener;
import com.wellaria.huolala.object.ShowPhotoInfo;
import com.wellaria.huolala.object.UserAccount;
import com.wellaria.huolala.objectmanager.DriverAccountManager;
import com.wellaria.huolala.utils.BitmapManager;
import com.wellaria.huolala.utils.DialogManager;
import com.wellaria.huolala.utils.EventBusManager;
import com.wellaria.huolala.utils.NetworkInfoManager;
import com.wellaria.huolala.utils.PhotoUtils;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonInfoFragment extends Fragment implements OnClickListener {
	private Button back;
	private TextView tvTitle;
	private View view;
	private TextView driver_name, driver_phone_number, car_type, car_number;
	private ImageView header_image, header_image_bg;
	private TextView tv_need_data;
	private GridView gv_photo;
	private PhotoUtils pu;
	private Dialog dialog;
	private showPhotoAdapter personInfoAdapter;
	/**
	 * Upload slots built by parseResponse, one per enabled photo type; the field is replaced by a
	 * new list on every lookup, and the adapter reads it directly.
	 */
	private List<ShowPhotoInfo> list;
	/**
	 * Image decoded from the last camera or gallery result; stored into the clicked slot when the
	 * upload succeeds and set to null when it fails.
	 */
	private Bitmap bitmap;
	private BitmapUtils bitmapUtils;
	private PhotoView iv_photo;
	private TextView photo_name, upload_photo;
	/**
	 * File URI handed to the camera as EXTRA_OUTPUT; kept across activity recreation through
	 * onSaveInstanceState/onCreate so the 1006 result can still find the file.
	 */
	private Uri tempUri;
	/**
	 * Index into list of the slot whose upload button was pressed last; stays -1 until then, and
	 * showDialog and uploadPhoto index list with it.
	 */
	private int clickPosition = -1;
	private View mParent;
	private PhotoView mPhotoView;
	private View mBg;
	/**
	 * Position and size of the tapped thumbnail, used to animate the full-screen viewer out from
	 * it and back into it.
	 */
	private Info mInfo;
	/**
	 * Fade-in played on the viewer's backdrop mBg when a thumbnail is opened.
	 */
	AlphaAnimation in = new AlphaAnimation(0.0f, 1.0f);
	AlphaAnimation out = new AlphaAnimation(1.0f, 0.0f);
	private TextView tv_bail;
	private FlowLayout fl_label;
	private TextView driverinfo_brand, driverinfo_load, driverinfo_whole;
	private View v_brand, v_load, v_whole;
	private LinearLayout ll_standard;
	private ClickListener  listener;
	private Button  header_right_btn;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			// Restores the camera target saved below, so a result arriving after recreation still
			// has a path to decode.
			tempUri = savedInstanceState.getParcelable("tempUri");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("tempUri", tempUri);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with no parent; all view lookups happen in onViewCreated.
		return inflater.inflate(R.layout.personinfo_fragment, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		back = (Button) view.findViewById(R.id.btnBack);
		header_image = (ImageView) view.findViewById(R.id.header_image);
		header_image_bg = (ImageView) view.findViewById(R.id.header_image_bg);
		tvTitle = (TextView) view.findViewById(R.id.tvTitle);
		driver_name = (TextView) view.findViewById(R.id.driver_name);
		driver_phone_number = (TextView) view
				.findViewById(R.id.driver_phone_number);
		car_type = (TextView) view.findViewById(R.id.car_type);
		car_number = (TextView) view.findViewById(R.id.car_number);
		tv_need_data = (TextView) view.findViewById(R.id.tv_need_data);
		gv_photo = (GridView) view.findViewById(R.id.gv_photo);
		mParent = view.findViewById(R.id.parent);
		mBg = view.findViewById(R.id.bg);
		mPhotoView = (PhotoView) view.findViewById(R.id.img);
		tv_bail = (TextView)view.findViewById(R.id.tv_bail);
		fl_label = (FlowLayout)view.findViewById(R.id.fl_label);
		driverinfo_brand = (TextView) view.findViewById(R.id.driverinfo_brand);
		driverinfo_load = (TextView) view.findViewById(R.id.driverinfo_load);
		driverinfo_whole= (TextView) view.findViewById(R.id.driverinfo_whole);
		v_brand = view.findViewById(R.id.v_brand);
		v_load = view.findViewById(R.id.v_load);
		v_whole= view.findViewById(R.id.v_whole);
		ll_standard= (LinearLayout)view.findViewById(R.id.ll_standard);
		header_right_btn = (Button)view.findViewById(R.id.header_right_btn);

		// Shared BitmapUtils for example photos; note that each showPhotoAdapter.getView replaces
		// this field with a new instance.
		bitmapUtils = BitmapManager.getInstance().getBitmapUtils(getActivity());
		// setData must run after every findViewById above, since it writes to all of these views.
		initClick();
		setData();
	}

	private void initClick() {
		back.setOnClickListener(this);
	}

	/**
	 * Fills the header and vehicle fields from the current DriverAccount, and starts the photo
	 * lookup only for unverified accounts.
	 */
	private void setData() {
		pu = new PhotoUtils();
		tvTitle.setText("个人资料");
		DriverAccount account= DriverAccountManager.getInstance()
				.getDriverAccount();
		// With no account only the title is set and pu created; no fields are filled and no photo
		// lookup runs.
		if (account==null)
			return;
		// Example: deposit 200 gives "(已交保证金200元)"; a deposit of 0 or less gives "(未交保证金)".
		tv_bail.setText(account.getDeposit()>0?"(已交保证金"+account.getDeposit()+"元)":"(未交保证金)");
		// Cached city list as JSON in default preferences; when it is empty the header button
		// keeps its layout text.
		String  stringListStr=PreferenceManager.getDefaultSharedPreferences(MainApp.getInstance())
				.getString("city_list", "");
		List<City>  cityList;
		header_right_btn.setTextColor(getActivity().getResources().getColor(R.color.color_time));
		if (!TextUtils.isEmpty(stringListStr)){
			try {
				// A parse failure falls back to an empty list, so the loop below sets nothing.
				cityList =  new Gson().fromJson(stringListStr, new TypeToken<List<City>>(){}.getType());
			}catch (Exception e){
				cityList = new ArrayList<>();
			}
			for(City  data:cityList){
				// The first city whose id equals the account's locality id names the button; with
				// no match the text is left as it was.
				if (data.getCity_id()==account.getIdvanLocality()) {
					header_right_btn.setText(data.getName());
					break;
				}
			}
		}
		// Verified accounts hide the notice text and the photo grid. Unverified ones load the
		// upload slots.
		if (account.isVerified()) {
			tv_need_data.setVisibility(View.GONE);
			gv_photo.setVisibility(View.GONE);
		} else {
			gv_photo.setVisibility(View.VISIBLE);
			showPhoto();
		}
		// Only an exactly empty photo URL shows the placeholder background; any other value is
		// loaded by Picasso, which uses the same default drawable while loading and on error.
		if ("".equals(account.getDriver_photo())) {
			header_image_bg.setVisibility(View.VISIBLE);
			header_image.setVisibility(View.GONE);
		} else {
			header_image_bg.setVisibility(View.GONE);
			header_image.setVisibility(View.VISIBLE);
			Picasso.with(getActivity()).load(account.getDriver_photo())
					.placeholder(R.drawable.ic_profile_driver_pic)
					.error(R.drawable.ic_profile_driver_pic).into(header_image);
		}

		// An empty or null phone, name or plate is shown as an empty string.
		driver_phone_number.setText(TextUtils.isEmpty(DriverAccountManager
				.getInstance().getDriverAccount().tel) ? "" : DriverAccountManager
				.getInstance().getDriverAccount().tel);
		driver_name.setText(TextUtils.isEmpty(account.getName()) ? ""
				: account.getName());
		car_number
				.setText(TextUtils.isEmpty(account.getVehiclenum()) ? ""
						: account.getVehiclenum());
		car_type.setText(getCarType(account));
		// Each optional size field hides both its text and its divider when empty; the load size
		// gets the "(厢体)" suffix and the whole-vehicle size gets "(整车)".
		if (!TextUtils.isEmpty(DriverAccountManager
				.getInstance().getDriverAccount().brand_series))
			driverinfo_brand.setText(DriverAccountManager
				.getInstance().getDriverAccount().brand_series);
		else {
			driverinfo_brand.setVisibility(View.GONE);
			v_brand.setVisibility(View.GONE);
		}
		if (!TextUtils.isEmpty(DriverAccountManager
				.getInstance().getDriverAccount().vehicle_space_size))
			driverinfo_load.setText(DriverAccountManager
				.getInstance().getDriverAccount().vehicle_space_size + "(厢体)");
		else {
			driverinfo_load.setVisibility(View.GONE);
			v_load.setVisibility(View.GONE);
		}
		if (!TextUtils.isEmpty(DriverAccountManager
				.getInstance().getDriverAccount().vehicle_size))
			driverinfo_whole.setText(DriverAccountManager
				.getInstance().getDriverAccount().vehicle_size + "(整车)");
		else {
			driverinfo_whole.setVisibility(View.GONE);
			v_whole.setVisibility(View.GONE);
		}

		showCarSticker( account);
		// Tapping the enlarged photo animates it back to mInfo, which the thumbnail click set, and
		// only then hides the overlay mParent.
		mPhotoView.enable();
		mPhotoView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mPhotoView.animaTo(mInfo, new Runnable() {
					@Override
					public void run() {
						mParent.setVisibility(View.GONE);
					}
				});
			}
		});
	}

	/**
	 * Adds one read-only checkbox per standard to the flow layout; a null or empty list hides the
	 * whole standards section.
	 */
	private void showCarSticker(DriverAccount account) {
		List<Standard>   standards=account.getStandards();
		if (standards==null||standards.size()==0)
			ll_standard.setVisibility(View.GONE);
		else {
			for (int i = 0; i < standards.size(); i++){
				fl_label.addView(getCheckBox(standards.get(i).getActive(),standards.get(i).getName()));
			}
		}
	}
	/**
	 * active == 1 gives a checked box and any other value an unchecked one; the box is disabled,
	 * so the user can't toggle it.
	 */
	public CheckBox getCheckBox(int active,String name) {
		CheckBox cb = new CheckBox(getActivity());
		cb.setTextColor(getActivity().getResources().getColor(R.color.color_time));
		cb.setButtonDrawable(R.drawable.selector_checkbox);
		cb.setTextSize(14);
		cb.setChecked(active==1?true:false);
		cb.setText(name);
		cb.setEnabled(false);
		return cb;
	}
	/**
	 * Maps vehicle type codes to display names, and an empty code to "未知". Unknown codes come back
	 * unchanged, for example "TRAILER" stays "TRAILER". Only MIDDLETRUCK is matched ignoring case.
	 */
	public String getCarType(DriverAccount account) {
		String vehicletype = account.getVehicletype();
		if (TextUtils.isEmpty(vehicletype))
			vehicletype = "未知";
		if (vehicletype.equals("BIGTRUCK")) {
			vehicletype = "大货车";
		} else if (vehicletype.equalsIgnoreCase("MIDDLETRUCK")) {
			vehicletype = "中货车";
		} else if (vehicletype.equals("SMALLTRUCK")) {
			vehicletype = "小货车";
		} else if (vehicletype.equals("BIGVAN")) {
			vehicletype = "大面包车";
		} else if (vehicletype.equals("MIDDLEVAN")) {
			vehicletype = "中面包车";
		} else if (vehicletype.equals("SMALLVAN")) {
			vehicletype = "小面包车";
		}
		return vehicletype;
	}

	/**
	 * Gets the vehicle type code from the serialized UserAccount, or from the driver account when
	 * that fails or is empty; with no code nothing is requested and the grid stays empty. When
	 * offline it shows the network dialog, whose retry calls this method again, but only while the
	 * activity is alive.
	 */
	private void showPhoto() {
		String verhicleTypeCode = "";
		try {
			UserAccount userAccount = (UserAccount) DataSerializer
					.load("USER_ACCOUUNT");
			verhicleTypeCode = userAccount.getVerhicleTypeCode();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (TextUtils.isEmpty(verhicleTypeCode)) {
			try {
				verhicleTypeCode = DriverAccountManager.getInstance().getDriverAccount().getVehicletype();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (!TextUtils.isEmpty(verhicleTypeCode)) {
			if (!NetworkInfoManager.getInstance().isConnected()) {
				if (this.getActivity() != null&& !getActivity().isFinishing()) {
					DialogManager.getInstance().showNetworkErrDialog(
							getActivity(), new NetWorkErrorListener() {

								@Override
								public void errorNet() {
									showPhoto();
								}
							});
				}
			} else {
				ApiManager.getInstance().vanUploadLookup(verhicleTypeCode,
						new UploadPhotoResponse());
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBack:
			getActivity().finish();
			getActivity().overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
			break;
		case R.id.paizhao:
			Intent cameraIntent = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			// The picture goes to a new file in an "upload" folder on external storage, named by
			// the thread's CPU-time clock plus ".png".
			File folder = new File(
					Environment.getExternalStorageDirectory(), "/upload");
			if (!folder.exists()) {
				folder.mkdirs();

			}
			File f = new File(folder, SystemClock.currentThreadTimeMillis()
					+ ".png");
			if (!f.exists()) {
				try {
					f.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// tempUri must be set before launching the camera, because the 1006 result decodes
			// this path.
			tempUri = Uri.fromFile(f);
			cameraIntent
					.putExtra(MediaStore.EXTRA_OUTPUT,
							tempUri

							);

			startActivityForResult(cameraIntent, 1006);

			// These cases are only reachable from the dialog built in showDialog, so dialog is set
			// by then.
			dialog.dismiss();
			break;

		case R.id.phone_image:
			// Lets any app pick an image; the result comes back as request 1007 with its URI in
			// data.
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
			intent.setType("image/*");
			intent.putExtra("return-data", false);
			intent.putExtra("outputFormat",
					Bitmap.CompressFormat.JPEG.toString());
			startActivityForResult(intent, 1007);
			dialog.dismiss();
			break;
		case R.id.photo_cancle:
			dialog.dismiss();
			break;
		default:
			break;
		}
	}

	/**
	 * Each key under "data" whose value is an object with isEnable true becomes one slot: photo
	 * type is the key, example is image_uri, name is name_zh_cn, and the URL is uploadedImage, or
	 * "" when it is absent, empty or the text "null". Slot order follows JSONObject key iteration.
	 * Without "data" the list stays empty and no message is sent; a JSONException keeps the slots
	 * already added but also sends nothing.
	 */
	private void parseResponse(JSONObject jsonResponse) {
		list = new ArrayList<ShowPhotoInfo>();
		Iterator key;
		if (jsonResponse.has("data")) {
			try {
				JSONObject jsonObject = jsonResponse.getJSONObject("data");
				key = jsonObject.keys();
				while (key.hasNext()) {
					String str = key.next().toString();
					if (jsonObject.get(str) instanceof JSONObject) {
						JSONObject json = jsonObject.getJSONObject(str);
						if (json.has("isEnable") && json.getBoolean("isEnable")) {
							ShowPhotoInfo showPhotoInfo = new ShowPhotoInfo();
							showPhotoInfo.setPhotoType(str);
							showPhotoInfo.setExamplePhoto(json.getString("image_uri"));
							if (json.has("uploadedImage")&&!TextUtils.isEmpty(json.getString("uploadedImage"))&&!"null".equals(json.getString("uploadedImage"))) {
								showPhotoInfo.setPhotoUrl(json.getString("uploadedImage"));
							} else {
								showPhotoInfo.setPhotoUrl("");
							}
							showPhotoInfo.setPhotoName(json
									.getString("name_zh_cn"));
							list.add(showPhotoInfo);
						}
					}
				}
				// Hands binding to handler; the no-argument Handler is bound to the looper of the
				// thread that created this fragment.
				handler.sendEmptyMessage(0);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// The adapter is created and bound only once; later messages keep it, and because
				// it reads the list field on each call it sees the newest list.
				if (personInfoAdapter == null) {
					personInfoAdapter = new showPhotoAdapter();
					gv_photo.setAdapter(personInfoAdapter);
				}
				break;
			}
		};
	};

	class UploadPhotoResponse implements ApiManager.Listener {

		@Override
		public void apiResponse(JSONObject jsonResponse) {
			// A null or error response shows a dialog that can't be cancelled. Only "取消" also
			// closes the activity, and "重试" dismisses it and requests the slots again.
			if (ApiManager.getInstance().isENullResponse(jsonResponse)
					|| ApiManager.getInstance().isEResponse(jsonResponse, "")) {
				if (getActivity() != null&& !getActivity().isFinishing()) {
					Dialog ab = DialogManager.getInstance().getAlertDialog(
							getActivity(), "网络故障,是否重试?", "重试",
							new CustomDialog.DialogOnClickListener() {

								@Override
								public void onClick(Dialog dialog) {
									dialog.dismiss();
									showPhoto();
								}
							}, "取消", new CustomDialog.DialogOnClickListener() {

								@Override
								public void onClick(Dialog dialog) {
									dialog.dismiss();
									getActivity().finish();
									getActivity().overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
								}
							});
					ab.setCancelable(false);
					ab.show();
				}
				return;
			}
			parseResponse(jsonResponse);
		}
	}

	/**
	 * Grid of upload slots. getItem and getItemId return placeholders, and getView inflates a new
	 * row every time instead of reusing converView.
	 */
	class showPhotoAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return list == null ? 0 : list.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View converView, ViewGroup parent) {
			View view = View.inflate(getActivity(),
					R.layout.gridview_image_item, null);
			// These fields are overwritten for every row, so after layout they refer to the last
			// row built.
			iv_photo = (PhotoView) view.findViewById(R.id.iv_photo);
			photo_name = (TextView) view.findViewById(R.id.photo_name);
			upload_photo = (TextView) view.findViewById(R.id.upload_photo);
			bitmapUtils = new BitmapUtils(getActivity());
			iv_photo.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Opens the full-screen viewer with the thumbnail's drawable; a thumbnail with
					// no image does nothing.
					PhotoView pv = (PhotoView) v;
					Drawable d = pv.getDrawable();
					if (d == null)
						return;
					mInfo = pv.getInfo();
					mPhotoView.setImageDrawable(d);
					mBg.startAnimation(in);
					mParent.setVisibility(View.VISIBLE);
					mPhotoView.animaFrom(mInfo);
				}
			});
			upload_photo.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Records which slot the dialog and the later upload belong to.
					clickPosition = position;
					showDialog();
				}
			});

			// A bitmap from a successful upload in this session wins; otherwise the URL is loaded
			// unless it is "" or the "number" marker set by onSuccess. If neither applies, the
			// thumbnail and button keep their layout defaults.
			if (list.get(position).getBitmap() != null) {
				iv_photo.setImageBitmap(list.get(position).getBitmap());
				iv_photo.setVisibility(View.VISIBLE);
				upload_photo.setText("更换照片");
			} else if (!"".equals(list.get(position).getPhotoUrl())&&!"number".equals(list.get(position).getPhotoUrl())) {
				bitmapUtils
						.display(iv_photo, list.get(position).getPhotoUrl());
				iv_photo.setVisibility(View.VISIBLE);
				upload_photo.setText("更换照片");
			}
			photo_name.setText(list.get(position).getPhotoName());
			return view;
		}
	}

	/**
	 * Builds a bottom-anchored dialog offering camera, gallery and cancel, with the clicked slot's
	 * example photo and name; it needs clickPosition to index list. Devices whose DEVICE or MODEL
	 * starts with "HM" get no camera button, and the gallery button takes the cancel style.
	 */
	private void showDialog() {
		View customView = getActivity().getLayoutInflater().inflate(
				R.layout.photo_choose_dialog, null);
		Button phone_image = (Button) customView
				.findViewById(R.id.phone_image);
		Button photo_cancle = (Button) customView
				.findViewById(R.id.photo_cancle);
		Button paizhao = (Button) customView.findViewById(R.id.paizhao);
		ImageView example_photo = (ImageView) customView
				.findViewById(R.id.example_photo);
		TextView example_tv = (TextView) customView
				.findViewById(R.id.example_tv);

		if (Build.DEVICE.startsWith("HM") || Build.MODEL.startsWith("HM")) {
			paizhao.setVisibility(View.GONE);
			phone_image.setBackgroundResource(R.drawable.photo_cancel_selector);
		}
		phone_image.setOnClickListener(this);
		photo_cancle.setOnClickListener(this);
		paizhao.setOnClickListener(this);
		customView.setOnClickListener(this);

		bitmapUtils.display(example_photo, list.get(clickPosition)
				.getExamplePhoto());
		example_tv.setText(list.get(clickPosition).getPhotoName());
		dialog = new Dialog(getActivity(),
				R.style.transparentFrameWindowStyle);
		dialog.setContentView(customView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		Window window = dialog.getWindow();
		// 设置显示动画
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		// A y offset equal to the screen height pushes the window to the bottom of the display.
		wl.y = getActivity().getWindowManager().getDefaultDisplay().getHeight();
		wl.width = WindowManager.LayoutParams.MATCH_PARENT;
		wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
		// 设置显示位置
		dialog.onWindowAttributesChanged(wl);
		// 设置点击外围解散
		dialog.setCanceledOnTouchOutside(true);

		dialog.show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (!NetworkInfoManager.getInstance().isConnected()) {
			Dialog dialog = DialogManager.getInstance().getDialog(getActivity(), "", getString(R.string.general_alert_noconn), getString(R.string.cancel), new CustomDialog.DialogOnClickListener() {

						@Override
						public void onClick(Dialog alertDialog) {
							alertDialog.dismiss();
						}
					}, "", null);
			dialog.show();
		} else {
			if (resultCode == Activity.RESULT_OK) {

				switch (requestCode) {

				case 1006:
					bitmap = pu.getimage(tempUri.getPath());
					if (bitmap != null) {
						uploadPhoto();
					}
					break;

				case 1007:
					if (data != null) {
						try {
							Uri uri = data.getData();
							ContentResolver cr = getActivity()
									.getContentResolver();
							bitmap = pu
									.decodeSampledBitmapFromResource(
											cr.openInputStream(uri),
											null,
											getResources().getDisplayMetrics().widthPixels,
											(int)(128*getResources().getDisplayMetrics().density));
							if (bitmap != null) {
								uploadPhoto();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					break;
				}

			}
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	/**
	 * Posts a multipart form to the upload link built with the driver's token, with the clicked
	 * slot's photo type as the field name and the file at PhotoUtils.path as its value, and a
	 * 10-second timeout. An exception while adding the file is printed and the request is still
	 * sent.
	 */
	private void uploadPhoto() {
		String url = ApiManager
				.getInstance()
				.genVanUploadApiLink(
						DriverAccountManager.getInstance().getToken());
		RequestParams params = new RequestParams();
		try {
			params.addBodyParameter(list.get(clickPosition).getPhotoType(),
					new File(PhotoUtils.path));
		} catch (Exception e) {
			e.printStackTrace();
		}
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configTimeout(10000);
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onCancelled() {
						super.onCancelled();
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
						super.onLoading(total, current, isUploading);
						// Example: 512 of 2048 bytes gives 25, so the bar goes to 25 with "进度
						// 25%". Once the bar's progress equals its max the HUD is dismissed and
						// the bar reset to 0, and showWithProgress runs after either branch.
						if (current * 100 / total >= 0 && current * 100 / total <= 100) {
							if (SVProgressHUD.getProgressBar(getActivity())
									.getMax() != SVProgressHUD
									.getProgressBar(getActivity())
									.getProgress()) {
								SVProgressHUD
										.getProgressBar(getActivity())
										.setProgress((int) (current * 100 / total));
								SVProgressHUD.setText(getActivity(), "进度 "
										+ current * 100 / total + "%");
							} else {
								SVProgressHUD.dismiss(getActivity());
								SVProgressHUD.getProgressBar(getActivity())
										.setProgress(0);
							}
							SVProgressHUD.showWithProgress(getActivity(),
									"进度 " + current * 100 / total + "%",
									SVProgressHUD.SVProgressHUDMaskType.Black);
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> info) {
						SVProgressHUD.showSuccessWithStatus(getActivity(),
								"恭喜，提交成功！");
						// The slot keeps the new bitmap. Only a slot that had no URL is marked
						// "number", bumps PersonalMenuFragment.number and posts CHANGENUMBER, so
						// replacing a photo doesn't count again.
						if (clickPosition != -1) {
							list.get(clickPosition).setBitmap(bitmap);
							if ("".equals(list.get(clickPosition).getPhotoUrl())) {
								list.get(clickPosition).setPhotoUrl("number");
								PersonalMenuFragment.number++;
								EventBusManager.getInstance().post(new EventBusManager.BundledEvent("CHANGENUMBER"));
							}
						}
						personInfoAdapter.notifyDataSetChanged();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// Dropping the bitmap keeps a failed image from being shown in the slot.
						bitmap = null;
						error.printStackTrace();
						SVProgressHUD.showErrorWithStatus(getActivity(), "上传失败",
								SVProgressHUD.SVProgressHUDMaskType.GradientCancel);
					}
				});

	}

}
