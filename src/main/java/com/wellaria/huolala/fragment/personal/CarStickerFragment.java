/*
 * Shows the van sticker screen in one of three modes, chosen by the server reply: a web page
 * loaded by URL, an inline HTML page, or one photo slot for each entry of a data.imgs array.
 * onViewCreated prepares the views, then requests data through a listener that holds the fragment
 * only weakly. Tapping a slot opens a camera or gallery dialog and records the slot index in
 * clickPosition, which showDialog, onActivityResult and uploadPhoto all share. The chosen image is
 * decoded, uploaded with a progress HUD, shown in the slot on success, and reported through
 * vanStickerSubmit with that slot's key.
 */
package com.wellaria.huolala.fragment.personal;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.wellaria.huolala.api.ApiManager;
import com.wellaria.huolala.customview.Info;
import com.wellaria.huolala.customview.PhotoView;
import com.wellaria.huolala.customview.SVProgressHUD;
import com.wellaria.huolala.customview.UpLoadPhotoView;
import com.wellaria.huolala.driver.R;
import com.wellaria.huolala.object.CarStickerInfo;
import com.wellaria.huolala.utils.PhotoUtils;
import com.wellaria.huolala.utils.WebViewUtil;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CarStickerFragment extends Fragment implements OnClickListener {

	private WebView web_car_sticker;
	private View view;
	private LinearLayout ll_photo_layer;
	private LinearLayout car_sticker_ll;
	private List<CarStickerInfo> lists;
	private PhotoUtils pu;
	/**
	 * Index of the slot whose dialog was opened last, and -1 until a slot is tapped. It indexes
	 * both lists and the children of car_sticker_ll, because addPhotoView adds one child per entry
	 * in list order.
	 */
	private int clickPosition = -1;
	private Dialog dialog;
	/**
	 * File target handed to the camera; onActivityResult reads it back for request 1006, so it
	 * must hold until that result arrives.
	 */
	private Uri tempUri;
	/**
	 * The last decoded image, kept so that the upload success callback can show it in the slot.
	 */
	private Bitmap bitmap;
	private float density;
	private BitmapUtils bitmapUtils;
	private CarStickerInfo carStickerInfo;

	/**
	 * Position info of the thumbnail that was opened; the close animation reuses it to shrink the
	 * photo back to the same place.
	 */
	private Info mInfo;
	private PhotoView mPhotoView;
	private View mParent;
	private View mBg;

	private void showHtmlInWebView(String html) {
		// Only this path makes the web view visible explicitly; the image path hides it, and the
		// URL path leaves it as the layout set it.
		web_car_sticker.setVisibility(View.VISIBLE);
		web_car_sticker.loadDataWithBaseURL("", html, "text/html", "utf-8", "");

	}

	private void parseImageInfo_And_showImageview(JSONObject response) {
		web_car_sticker.setVisibility(View.GONE);
		parseResponse(response);
		addPhotoView();
	}

	private void parseResponse(JSONObject response) {
		// The list is rebuilt on every reply. A missing data or imgs key throws JSONException,
		// which is only logged, so lists keeps whatever entries were parsed before the failure.
		lists = new ArrayList<CarStickerInfo>();
		carStickerInfo = new CarStickerInfo();
		try {
			JSONArray imgs = response.getJSONObject("data").getJSONArray("imgs");
			for(int i = 0; i < imgs.length(); i++){
				carStickerInfo = new CarStickerInfo();
				JSONObject jsonObject = imgs.getJSONObject(i);
				// Each field is set only when its key is present. For example,
				// {"key":"a","sample":"s"} yields an entry with no myphoto, so its slot loads no
				// existing photo.
				if(jsonObject.has("key")){
					carStickerInfo.setKey(jsonObject.getString("key"));
				}
				if(jsonObject.has("myphoto")){
					carStickerInfo.setMyphoto(jsonObject.getString("myphoto"));
				}
				if(jsonObject.has("sample")){
					carStickerInfo.setSample(jsonObject.getString("sample"));
				}
				if(jsonObject.has("descript")){
					carStickerInfo.setDescript(jsonObject.getString("descript"));
				}
				lists.add(carStickerInfo);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void parseUrl_And_ShowWebView(JSONObject response) {
		try {
			// The photo layer is hidden before the URL is read, so it stays hidden even if reading
			// fails.
			ll_photo_layer.setVisibility(View.GONE);
			web_car_sticker.loadUrl(response.getString("url"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Kept in the view field because the init methods called from onViewCreated look up their
		// children through it.
		view = inflater.inflate(R.layout.fragment_car_lable, null);
		((TextView) view.findViewById(R.id.tvTitle)).setText("货拉拉车贴");
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// These setup calls must run before the request, because every reply handler uses
		// web_car_sticker, ll_photo_layer, car_sticker_ll, density or bitmapUtils.
		initWebViewLayer();
		initPhotoLayer();
		view.findViewById(R.id.btnBack).setOnClickListener(this);
		initUtil();

		ApiManager.getInstance().vanSticker(new ResponseVanSticker(this));
	}

	/**
	 * A static nested class with a WeakReference, so a pending request does not keep a closed
	 * fragment alive.
	 */
	static class ResponseVanSticker implements ApiManager.Listener {

		WeakReference<CarStickerFragment> fragment;

		public ResponseVanSticker(CarStickerFragment fragment) {
			this.fragment = new WeakReference<CarStickerFragment>(fragment);
		}

		@Override
		public void apiResponse(JSONObject response) {
			CarStickerFragment carStickerFragment = fragment.get();
			// Replies that arrive after the fragment is collected or detached are dropped, since
			// the handlers need the activity and the views.
			if (carStickerFragment == null || !carStickerFragment.isAdded()) {
				return;
			}

			if (ApiManager.getInstance().isENullResponse(response)) {
				return;
			}

			if (ApiManager.getInstance().isEResponse(response, "")) {
				return;
			}

			try {
				// Keys are tested in the order url, data, html. A reply with several of them uses
				// only the first match, and a reply with none changes nothing.
				if(response.has("url")){
					carStickerFragment.parseUrl_And_ShowWebView(response);
				} else if(response.has("data")){
					carStickerFragment.parseImageInfo_And_showImageview(response);
				} else if(response.has("html")){
					carStickerFragment.showHtmlInWebView(response.getString("html"));
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	private void initWebViewLayer() {
		web_car_sticker = (WebView) view.findViewById(R.id.web_car_sticker);
		WebViewUtil.addGps(web_car_sticker);
		web_car_sticker.getSettings().setSupportZoom(false);
		// Page scripts can call phoneInterface.setPhoneNumber(...) to open the dialer with a
		// number.
		web_car_sticker.addJavascriptInterface(new JavaScriptInterface(), "phoneInterface");
		web_car_sticker.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				// On a load error the page is replaced by a fixed, centred error message.
				String temp ="<body style=\"position:fixed;left:0;top:0;bottom:0;right:0\">\n" +
						"\t<div style=\"width:100%;text-align:center;position:relative;height:100%\">\n" +
						"\t\t<div style=\"width:100%;position:absolute;top:50%;height:0;overflow:visible;margin-top:-0.5em\">网页出错啦！</div>\n" +
						"\t</div>\n" +
						"</body>";
				view.loadDataWithBaseURL(null, temp, "text/html", "utf-8", null);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Links open inside this same WebView; returning true tells the WebView the app
				// has handled the URL itself.
				view.loadUrl(url);
				return true;
			}
		});
	}

	private void initPhotoLayer() {
		ll_photo_layer = (LinearLayout) view.findViewById(R.id.ll_photo_layer);
		car_sticker_ll = (LinearLayout) view.findViewById(R.id.car_sticker_ll);
		mParent = view.findViewById(R.id.parent);
		mBg = view.findViewById(R.id.bg);
		mPhotoView = (PhotoView) view.findViewById(R.id.img);

	}

	private void initUtil() {
		// Used to turn dp into pixels; the 24 dp slot margin at density 2.0 becomes 48 px.
		density = getResources().getDisplayMetrics().density;
		bitmapUtils = new BitmapUtils(getActivity());
		pu = new PhotoUtils();
	}

	/**
	 * 添加照片显示和上传选项
	 */
	private void addPhotoView() {

		LayoutParams lp;
		// Each slot gets its index i as its view id and as the tag on both clickable layouts, so
		// the click handlers can recover which slot was tapped.
		for (int i = 0; i < lists.size(); i++) {
			UpLoadPhotoView upLoadPhotoView = new UpLoadPhotoView(getActivity());
			
			lp = new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			lp.setMargins(0, (int) (24 * density), 0, 0);
			// When the entry already has a photo URL, the photo loads into the thumbnail and the
			// frame layout is shown; otherwise the frame keeps its default visibility.
			if(!TextUtils.isEmpty(lists.get(i).getMyphoto())){
				bitmapUtils.display(upLoadPhotoView.getImageView(), lists.get(i).getMyphoto());
				upLoadPhotoView.getFramelayout().setVisibility(View.VISIBLE);
			}

			upLoadPhotoView.setLayoutParams(lp);
			upLoadPhotoView.setId(i);
			upLoadPhotoView.getRelativeLayout().setTag(i);
			upLoadPhotoView.getUpLoadRelativeLayout().setTag(i);
			upLoadPhotoView.getTextView().setText(lists.get(i).getDescript());

			upLoadPhotoView.getImageView().setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					// The cast relies on getImageView returning a PhotoView. A thumbnail with no
					// drawable yet does nothing when tapped.
					PhotoView pv = (PhotoView)view;
					Drawable drawable = pv.getDrawable();
					if (drawable == null) {
						return;
					}
					mInfo = pv.getInfo();
					mPhotoView.setImageDrawable(drawable);
					// Fades the backdrop in using the in animation declared further down this
					// class.
					mBg.startAnimation(in);
					mParent.setVisibility(View.VISIBLE);
					mPhotoView.animaFrom(mInfo);
				}
			});

			upLoadPhotoView.getRelativeLayout().setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					// The tag was set from the int i, so it unboxes back to the slot index here;
					// showDialog reads clickPosition right after.
					clickPosition = (Integer) view.getTag();
					showDialog();
				}
			});
			upLoadPhotoView.getUpLoadRelativeLayout().setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View view) {
					clickPosition = (Integer) view.getTag();
					showDialog();
				}
			});

			car_sticker_ll.addView(upLoadPhotoView);
		}

		mPhotoView.enable();
		mPhotoView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closing animates the photo back to the stored thumbnail position, and only hides
				// the overlay once that animation completes.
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
	 * 点击事件：返回、照相机、图库与取消
	 */
	@Override
	public void onClick(View view) {
		Intent intent;
		// Also handles the dialog buttons, since showDialog registers this fragment as their
		// listener. The dialog's root view is registered too but matches no case, so tapping it
		// does nothing.
		switch (view.getId()) {
			case R.id.btnBack:
				getActivity().finish();
				getActivity().overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
				break;
			case R.id.paizhao:
				intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// The file is created before the camera starts, and its URI is kept in tempUri for
				// the result.
				tempUri = getFileUri();
				intent.putExtra(MediaStore.EXTRA_OUTPUT, tempUri);
				// Request codes 1006 for the camera and 1007 for the gallery are matched again in
				// onActivityResult.
				startActivityForResult(intent, 1006);
				dialog.dismiss();
				break;
			case R.id.phone_image:
				intent = new Intent(Intent.ACTION_GET_CONTENT, null);
				intent.setType("image/*");
				intent.putExtra("return-data", false);
				intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
				startActivityForResult(intent, 1007);
				dialog.dismiss();
				break;
			case R.id.photo_cancle:
				dialog.dismiss();
				break;
		}
	}

	private Uri getFileUri() {
		File uploadFileDir = new File(Environment.getExternalStorageDirectory(), "/upload");
		if (!uploadFileDir.exists()) {
			uploadFileDir.mkdirs();
		}
		// The name is the thread's running time in ms plus .png. An IOException from createNewFile
		// is only logged, and the URI is returned either way.
		File picFile = new File(uploadFileDir, SystemClock.currentThreadTimeMillis() + ".png");
		if (!picFile.exists()) {
			try {
				picFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return Uri.fromFile(picFile);
	}

	/**
	 * 设置返回码的相关调用
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.i("TAG", requestCode+" ： "+resultCode);
		switch (requestCode) {
			case 1006:
				// The camera case does not check resultCode; it decodes whatever is at tempUri,
				// and a null bitmap skips the upload.
				bitmap = pu.getimage(tempUri.getPath());
				if (bitmap != null) {
					uploadPhoto();
				}
				break;
			case 1007:
				if (resultCode == Activity.RESULT_OK) {
					try {
						Uri uri = data.getData();
						ContentResolver cr = getActivity().getContentResolver();
                        // The image is decoded from the content stream and sampled to the screen
                        // width and 128 dp; at density 3.0 that height is 384 px. Any exception,
                        // including null data, is logged and the upload is skipped.
                        bitmap = PhotoUtils.decodeSampledBitmapFromResource(
                            								cr.openInputStream(uri), null, getResources().getDisplayMetrics().widthPixels
                            								, (int) (getResources().getDisplayMetrics().density * 128));
						if (bitmap != null) {
							uploadPhoto();

						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;

			default:
				break;
		}
	}

	/**
	 * 上传照片
	 */
	private void uploadPhoto() {
		String link = ApiManager.getInstance().getCarStickerLink();
		RequestParams params = new RequestParams();
		try {
			// The uploaded part, named file_name, is the file at the static PhotoUtils.path.
			// bitmap is used only to show the result after success.
			params.addBodyParameter("file_name", new File(PhotoUtils.path));
		} catch (Exception e) {
			e.printStackTrace();
		}
		HttpUtils httpUtils = new HttpUtils();
		// Timeout of 10000 ms, that is 10 seconds.
		httpUtils.configTimeout(10000);
		httpUtils.send(HttpRequest.HttpMethod.POST, link, params, new RequestCallBack<String>() {

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onCancelled() {
				super.onCancelled();
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				if (getActivity() == null) {
					return;
				}
				// Percent uses long integer division; 512 of 2048 bytes gives 25. Only values from
				// 0 to 100 update the HUD.
				if (current * 100 / total >= 0 && current * 100 / total <= 100) {
					// While the bar is below its max, the bar and its text are updated; once
					// progress equals max the HUD is dismissed, and the show call below runs in
					// both cases.
					if (SVProgressHUD.getProgressBar(getActivity()).getMax() != SVProgressHUD.getProgressBar(getActivity()).getProgress()) {
						SVProgressHUD.getProgressBar(getActivity()).setProgress((int) (current * 100 / total));
						SVProgressHUD.setText(getActivity(), "进度 " + current * 100 / total + "%");
					} else {
						SVProgressHUD.dismiss(getActivity());
					}
					SVProgressHUD.showWithProgress(getActivity(), "进度 " + current * 100 / total + "%", SVProgressHUD.SVProgressHUDMaskType.Black);
				}
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				if (getActivity() == null) {
					return;
				}
				try {
					JSONObject jsonObject = new JSONObject(responseInfo.result);
					// An error_code of 0 means success. The returned url is then sent with the
					// slot's key through vanStickerSubmit, whose reply is ignored because the
					// listener is null.
					if (jsonObject.getInt("error_code") == 0) {
						SVProgressHUD.showSuccessWithStatus(getActivity(), "恭喜，提交成功！");
						// clickPosition must still name the slot the user picked, since child
						// index and list index match.
						UpLoadPhotoView upLoadPhotoViewCamara = (UpLoadPhotoView) car_sticker_ll.getChildAt(clickPosition);
						ImageView pv = upLoadPhotoViewCamara.getImageView();
						pv.setImageDrawable(new BitmapDrawable(bitmap));
						upLoadPhotoViewCamara.getFramelayout().setVisibility(View.VISIBLE);
						ApiManager.getInstance().vanStickerSubmit(lists.get(clickPosition).getKey(), jsonObject.getString("url"), null);
					} else {
						SVProgressHUD.showErrorWithStatus(getActivity(), "上传失败", SVProgressHUD.SVProgressHUDMaskType.GradientCancel);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException e, String s) {
				e.printStackTrace();
				// The callback may arrive after the fragment has detached, so the UI is touched
				// only while an activity is attached.
				if (getActivity() == null) {
					return;
				}
				SVProgressHUD.showErrorWithStatus(getActivity(), "上传失败", SVProgressHUD.SVProgressHUDMaskType.GradientCancel);
			}
		});
	}

	/**
	 * 照相机、相册选择按钮
	 */
	private void showDialog() {
		View view;
		view = getActivity().getLayoutInflater().inflate(R.layout.photo_choose_dialog, null);
		Button phone_image = (Button) view.findViewById(R.id.phone_image);
		Button photo_cancle = (Button) view.findViewById(R.id.photo_cancle);
		Button paizhao = (Button) view.findViewById(R.id.paizhao);
		ImageView example_photo = (ImageView) view.findViewById(R.id.example_photo);
		TextView example_tv = (TextView) view.findViewById(R.id.example_tv);

		// 设备或型号以 HM 开头时隐藏拍照按钮
		if (Build.DEVICE.startsWith("HM") || Build.MODEL.startsWith("HM")) {
			paizhao.setVisibility(View.GONE);
			// With the camera button gone, the gallery button takes the cancel-style background.
			phone_image.setBackgroundResource(R.drawable.photo_cancel_selector);
		}
		phone_image.setOnClickListener(this);
		photo_cancle.setOnClickListener(this);
		paizhao.setOnClickListener(this);
		view.setOnClickListener(this);

		// Shows the sample photo and the description of the tapped slot, so clickPosition must
		// already be set, as both slot click handlers do before calling this.
		bitmapUtils.display(example_photo, lists.get(clickPosition).getSample());
		example_tv.setText(lists.get(clickPosition).getDescript());

		dialog = new Dialog(getActivity(), R.style.transparentFrameWindowStyle);
		dialog.setContentView(view, new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		Window window = dialog.getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		// Setting y to the display height, with full width and wrapped height, places the dialog
		// at the bottom of the window; tapping outside it cancels it.
		wl.y = getActivity().getWindowManager().getDefaultDisplay().getHeight();
		wl.width = LayoutParams.MATCH_PARENT;
		wl.height = LayoutParams.WRAP_CONTENT;
		dialog.onWindowAttributesChanged(wl);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();

	}

	/**
	 * Fade from 0 to 1, applied to mBg when a photo opens full screen.
	 */
	AlphaAnimation in = new AlphaAnimation(0.0f, 1.0f);

	final class JavaScriptInterface {

		@JavascriptInterface
		public void setPhoneNumber(String phoneNumber) {
			// ACTION_DIAL only opens the dialer with the number filled in and places no call;
			// NEW_TASK lets it start from the bridge callback.
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
					+ phoneNumber));

			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			getActivity().startActivity(intent);

		}

	}

}
