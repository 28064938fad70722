/*
 * Shows the photos a driver may upload for a vehicle type and sends each chosen photo to the
 * server. On create, the vehicle type in the CARTYPE extra is looked up. The response is parsed
 * into ShowPhotoInfo entries, and a handler message then builds one row per entry. Tapping a row
 * stores its index in clickPosition and opens a camera-or-gallery dialog; the result is decoded
 * into the bitmap field and posted, and on success the row shows the image and its type joins
 * phototypes. The finish button compares phototypes with the entry count before moving on to
 * HomeActivity.
 */
package com.wellaria.huolala.driver.account;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellaria.huolala.api.ApiManager;
import com.wellaria.huolala.customview.Info;
import com.wellaria.huolala.customview.PhotoView;
import com.wellaria.huolala.customview.SVProgressHUD;
import com.wellaria.huolala.customview.UpLoadPhotoView;
import com.wellaria.huolala.driver.HomeActivity;
import com.wellaria.huolala.driver.R;
import com.wellaria.huolala.driver.base.BaseActivity;
import com.wellaria.huolala.lalamoveview.dialog.CustomDialog;
import com.wellaria.huolala.object.ShowPhotoInfo;
import com.wellaria.huolala.objectmanager.DriverAccountManager;
import com.wellaria.huolala.okhttp.OkHttpUtils;
import com.wellaria.huolala.okhttp.callback.StringCallback;
import com.wellaria.huolala.utils.DialogManager;
import com.wellaria.huolala.utils.EventBusManager;
import com.wellaria.huolala.utils.NetworkInfoManager;
import com.wellaria.huolala.utils.PhotoUtils;
import com.lidroid.xutils.BitmapUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class RegFinishActivity extends BaseActivity implements View.OnClickListener {
    private ImageView img_back;
    private View view_one_page;
    private View view_two_page;
    private View view_three_page;
    private LinearLayout reg_finish_ll;
    /**
     * Last decoded image, set in onActivityResult just before uploadPhoto; the success callback
     * shows this same bitmap in the row, so it must not change while an upload is running.
     */
    private Bitmap bitmap;
    /**
     * File Uri handed to the camera as its output target; it is kept in a field so that
     * onActivityResult can read the photo back from its path.
     */
    private Uri tempUri;
    private BitmapUtils bitmapUtils;
    private Dialog dialog;
    private PhotoUtils pu;
    /**
     * Index of the row whose dialog was opened last. showDialog, uploadPhoto and the upload
     * callback all read it, so it must be set by a row tap first; at -1, list.get would throw.
     */
    private int clickPosition = -1;
    private Button btn_reg_finish;
    /**
     * Entries parsed from the lookup response. It stays null if no lookup was sent, and then
     * isShowDialog assumes 4 photos.
     */
    private List<ShowPhotoInfo> list;
    /**
     * Photo types uploaded successfully, each kept once; its size is compared with the entry count
     * to decide whether any photos are still missing.
     */
    private List<String> phototypes;
    private View mBg;
    private PhotoView mPhotoView;
    private View mParent;
    private float density;
    /**
     * Start geometry of the thumbnail being enlarged, written by the thumbnail click and read by
     * both close animations.
     */
    private Info mInfo;

    /**
     * in fades mBg in when a thumbnail is enlarged.
     */
    AlphaAnimation in = new AlphaAnimation(0.0f, 1.0f);
    AlphaAnimation out = new AlphaAnimation(1.0f, 0.0f);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.upload_photo);
        // initView must run before the lookup, because the response path and addPhotoView use the
        // views, density and phototypes that it sets up.
        initView();
        showPhoto();  // 发送请求图片接口
        viewClick();
    }

    private void initView() {
        img_back = (ImageView) findViewById(R.id.img_back);
        view_one_page = findViewById(R.id.view_one_page);
        view_two_page = findViewById(R.id.view_two_page);
        view_three_page = findViewById(R.id.view_three_page);
        reg_finish_ll = (LinearLayout) findViewById(R.id.reg_finish_ll);
        btn_reg_finish = (Button) findViewById(R.id.btn_reg_finish);
        mParent = findViewById(R.id.parent);
        mBg = findViewById(R.id.bg);
        mPhotoView = (PhotoView) findViewById(R.id.img);
        density = this.getResources().getDisplayMetrics().density;
        view_one_page.setBackgroundResource(R.drawable.reg_view_select);
        view_two_page.setBackgroundResource(R.drawable.reg_view_select);
        view_three_page.setBackgroundResource(R.drawable.reg_view_select);
        // 图片加载类
        bitmapUtils = new BitmapUtils(this);
        pu = new PhotoUtils();
        img_back.setVisibility(View.GONE);
        phototypes = new ArrayList<String>();
    }

    private void viewClick() {
        img_back.setOnClickListener(this);
        btn_reg_finish.setOnClickListener(this);
    }

    /**
     * Builds one UpLoadPhotoView per entry and appends it to reg_finish_ll, so row i becomes child
     * i; the upload callback relies on that when it calls getChildAt(clickPosition). Margins are
     * in dp scaled by density: the first row gets 8 dp on top, the last row 16 dp above and below,
     * and the others 16 dp on top. With a single entry the i == 0 branch wins, so it gets only the
     * 8 dp top margin. At density 2, 16 dp becomes 32 px.
     */
    private void addPhotoView() {
        for (int i = 0; i < list.size(); i++) {
            final UpLoadPhotoView upLoadPhotoView = new UpLoadPhotoView(this);
            if (i == 0) {
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.setMargins(0, (int) (8 * density), 0, 0);
                upLoadPhotoView.setLayoutParams(lp);
            } else if (i == list.size() - 1) {
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.setMargins(0, (int) (16 * density), 0, (int) (16 * density));
                upLoadPhotoView.setLayoutParams(lp);
            } else {
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.setMargins(0, (int) (16 * density), 0, 0);
                upLoadPhotoView.setLayoutParams(lp);
            }
            // Index i goes into the id and both layout tags, so each shared listener can recover
            // its row from v.getTag().
            upLoadPhotoView.setId(i);
            upLoadPhotoView.getRelativeLayout().setTag(i);
            upLoadPhotoView.getUpLoadRelativeLayout().setTag(i);
            upLoadPhotoView.getTextView().setText(list.get(i).getPhotoName());
            // 查看上传图片大图
            upLoadPhotoView.getImageView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The thumbnail must be a PhotoView for this cast to work. Before any upload
                    // it has no drawable, so tapping it does nothing.
                    PhotoView pv = (PhotoView) view;
                    Drawable drawable = pv.getDrawable();
                    if (drawable == null) return;
                    // The thumbnail's geometry is saved so that closing can animate back to the
                    // same spot.
                    mInfo = pv.getInfo();
                    mPhotoView.setImageDrawable(drawable);
                    mBg.startAnimation(in);
                    mParent.setVisibility(View.VISIBLE);
                    mPhotoView.animaFrom(mInfo);
                }
            });
            upLoadPhotoView.getRelativeLayout().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both the row and its upload area open the same dialog for this index.
                    clickPosition = (int) v.getTag();      // 点击position
                    showDialog();
                }
            });
            upLoadPhotoView.getUpLoadRelativeLayout().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickPosition = (int) v.getTag();      // 点击position
                    showDialog();
                }
            });
            reg_finish_ll.addView(upLoadPhotoView);
        }
        mPhotoView.enable();
        // Tapping the enlarged photo animates it back to mInfo and hides the overlay only when the
        // animation ends.
        mPhotoView.setOnClickListener(new View.OnClickListener() {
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

    @Override
    public void onClick(View view) {
        // One listener serves the activity's buttons and the picker dialog's views, including its
        // root view, which is registered in showDialog. The camera and gallery cases dismiss the
        // dialog after starting the picker.
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.ll_dialog:                // 弹窗
                dialog.dismiss();
                break;
            case R.id.paizhao:                  // 相机拍照
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // A new empty file is created for every capture, and its Uri is passed as
                // EXTRA_OUTPUT so the camera writes the full-size image there.
                tempUri = getFileUri();
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, tempUri);
                // Request codes 1006 for the camera and 1007 for the gallery are matched in
                // onActivityResult.
                startActivityForResult(cameraIntent, 1006);
                dialog.dismiss();
                break;
            case R.id.phone_image:              // 相册
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
                intent.setType("image/*");
                intent.putExtra("return-data", false);
                intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
                startActivityForResult(intent, 1007);
                dialog.dismiss();
                break;
            case R.id.photo_cancle:             // 取消
                dialog.dismiss();
                break;
            case R.id.btn_reg_finish:
                isShowDialog();
                break;
        }
    }

    private Uri getFileUri() {
        // The file lives in an "upload" folder under the app's external files directory, which is
        // created if it is missing. It is named after a millisecond count with a .png suffix.
        File uploadFileDir = new File(getExternalFilesDir(null), "/upload");
        if (!uploadFileDir.exists()) {
            uploadFileDir.mkdirs();
        }

        File picFile = new File(uploadFileDir, SystemClock.currentThreadTimeMillis() + ".png");
        if (!picFile.exists()) {
            try {
                // A failure to create the file is only printed; the Uri is still returned.
                picFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return Uri.fromFile(picFile);
    }

    /**
     * Inflates a new picker dialog on every call. The sample image and caption come from the entry
     * at clickPosition, so the caller must set that index first.
     */
    private void showDialog() {
        View view = getLayoutInflater().inflate(R.layout.photo_choose_dialog, null);
        Button phone_image = (Button) view.findViewById(R.id.phone_image);
        Button photo_cancle = (Button) view.findViewById(R.id.photo_cancle);
        Button paizhao = (Button) view.findViewById(R.id.paizhao);
        ImageView example_photo = (ImageView) view.findViewById(R.id.example_photo);
        TextView example_tv = (TextView) view.findViewById(R.id.example_tv);
        // On devices whose DEVICE or MODEL starts with "HM", the camera button is hidden and the
        // gallery button takes the cancel style.
        if (Build.DEVICE.startsWith("HM") || android.os.Build.MODEL.startsWith("HM")) {
            paizhao.setVisibility(View.GONE);
            phone_image.setBackgroundResource(R.drawable.photo_cancel_selector);
        }
        phone_image.setOnClickListener(this);
        photo_cancle.setOnClickListener(this);
        paizhao.setOnClickListener(this);
        view.setOnClickListener(this);
        bitmapUtils.display(example_photo, list.get(clickPosition).getPhotoUrl());
        example_tv.setText(list.get(clickPosition).getPhotoName());
        dialog = new Dialog(this, R.style.transparentFrameWindowStyle);
        dialog.setContentView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.main_menu_animstyle);  // 设置窗口弹出动画
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        // The window spans the full width and sets y to the display height, placing the dialog
        // with the slide animation from main_menu_animstyle.
        wl.y = getWindowManager().getDefaultDisplay().getHeight();
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;         // 设置窗口宽度占满屏幕
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;          // 设置窗口wrap_content
        dialog.onWindowAttributesChanged(wl);
        dialog.setCanceledOnTouchOutside(true);         // 设置点击Dialog外部任意区域关闭Dialog

        dialog.show();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i("TAG", requestCode + " ： " + resultCode);
        // The network is checked before the result is handled. When offline, an alert is shown and
        // the captured or picked image is not processed at all.
        if (!NetworkInfoManager.getInstance().isConnected()) {
            DialogManager.getInstance().getDialog(this,
                    "",
                    getString(R.string.general_alert_noconn),
                    getString(R.string.cancel),
                    new CustomDialog.DialogOnClickListener() {
                        @Override
                        public void onClick(Dialog dialog) {
                            dialog.dismiss();
                        }
                    }, "", null

            ).show();
            return;
        }
        // 1006 and 1007 match the request codes used for the camera and the gallery.
        if (resultCode == RESULT_OK) { // 成功
            switch (requestCode) {
                case 1006:              // 拍照
                    if (tempUri != null) {
                        // The camera's output file is read back by its path. A null bitmap skips
                        // the upload without showing any message.
                        bitmap = pu.getimage(tempUri.getPath());
                        if (bitmap != null) {
                            uploadPhoto();
                        }
                    }
                    break;
                case 1007:              // 选择相册
                    if (data != null) {
                        try {
                            Uri uri = data.getData();
                            ContentResolver cr = this.getContentResolver();
                            // The target is the screen width by 128 dp in pixels.
                            bitmap = PhotoUtils.decodeSampledBitmapFromResource(cr.openInputStream(uri), null, getResources().getDisplayMetrics().widthPixels, (int) (getResources().getDisplayMetrics().density * 128));
                            if (bitmap != null) {
                                uploadPhoto();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            SVProgressHUD.showErrorWithStatus(RegFinishActivity.this, "上传失败",
                                    SVProgressHUD.SVProgressHUDMaskType.GradientCancel);
                        }
                    }
                    break;
            }
        }
    }

    /*** 上传图片 ***/
    private void uploadPhoto() {
        // The upload link carries the driver token. The multipart part is named after the row's
        // photo type, with that type plus ".png" as its file name, and its content is the file at
        // PhotoUtils.path.
        String link = ApiManager.getInstance().genVanUploadApiLink(DriverAccountManager.getInstance().getToken());
        String photoType = list.get(clickPosition).getPhotoType();
        OkHttpUtils.getInstance().setConnectTimeout(10, TimeUnit.SECONDS);
        OkHttpUtils.post()
                .addFile(photoType, photoType + ".png", new File(PhotoUtils.path))
                .url(link)
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void inProgress(final float progress) {
                        // The HUD is updated only below full completion; the response callback
                        // then dismisses it. At 0.456, the bar is set to (int) 45.6 = 45 while the
                        // text rounds to "进度 46%".
                        if (progress != 1.00) {
                            SVProgressHUD.getProgressBar(RegFinishActivity.this).setProgress((int) (100 * progress));
                            SVProgressHUD.showWithProgress(RegFinishActivity.this, "进度 " + Math.round(100 * progress) + "%",
                                    SVProgressHUD.SVProgressHUDMaskType.Black);
                        }

                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        SVProgressHUD.showErrorWithStatus(RegFinishActivity.this, "上传失败",
                                SVProgressHUD.SVProgressHUDMaskType.GradientCancel);
                    }

                    @Override
                    public void onResponse(String response) {
                        // The HUD is dismissed on every response. Only a body with "success": true
                        // updates the row, and any other body leaves the row unchanged.
                        SVProgressHUD.dismiss(RegFinishActivity.this);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.has("success")) {
                                boolean success = jsonObject.getBoolean("success");
                                if (success == true) {
                                    SVProgressHUD.showSuccessWithStatus(RegFinishActivity.this, "恭喜，提交成功！");
                                    // This looks up the row by clickPosition as a child index,
                                    // which matches the order in which addPhotoView added the
                                    // rows.
                                    final UpLoadPhotoView upLoadPhotoViewCamara = (UpLoadPhotoView) reg_finish_ll.getChildAt(clickPosition);
                                    ImageView pv = upLoadPhotoViewCamara.getImageView();
                                    pv.setImageDrawable(new BitmapDrawable(bitmap));
                                    upLoadPhotoViewCamara.getFramelayout().setVisibility(View.VISIBLE);
                                    // The contains check keeps one entry per type, so re-uploading
                                    // the same photo does not inflate the count.
                                    if (!phototypes.contains(list.get(clickPosition).getPhotoType())) {
                                        phototypes.add(list.get(clickPosition).getPhotoType());
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                });

    }


    private void showPhoto() {
        // Without a CARTYPE extra no lookup is sent, list stays null and no rows are built.
        String vehicleTypeCode = getIntent().getStringExtra("CARTYPE");
        if (!TextUtils.isEmpty(vehicleTypeCode))
            ApiManager.getInstance().vanUploadLookup(vehicleTypeCode, new UploadPhotoResponse());
    }

    class UploadPhotoResponse implements ApiManager.Listener {

        @Override
        public void apiResponse(JSONObject response) {
            // A null or empty response shows a dialog that cannot be cancelled, so the user has to
            // choose a button; the second button also finishes the activity.
            if (response == null || response.toString().equals("")) {
                Dialog dialog = DialogManager.getInstance().getAlertDialog(
                        RegFinishActivity.this,
                        getString(R.string.general_network_error_msg),
                        getString(R.string.retry),
                        new CustomDialog.DialogOnClickListener() {
                            @Override
                            public void onClick(Dialog dialog) {
                                dialog.dismiss();
                            }
                        }, getString(R.string.cancel), new CustomDialog.DialogOnClickListener() {
                            @Override
                            public void onClick(Dialog dialog) {
                                dialog.dismiss();
                                finish();
                            }
                        });
                dialog.setCancelable(false);
                dialog.show();
            } else {
                parseResponse(response);
            }
        }
    }

    /* 是否显示dialog */
    public void isShowDialog() {
        // With list null, 4 photos are expected. With 4 entries and 1 type uploaded, the dialog
        // reads "还差3张". With an empty list, totalNum is 0 and the code goes straight home.
        int totalNum = list != null ? list.size() : 4;
        if (phototypes != null && phototypes.size() < totalNum) {
            int supplementNum = totalNum - phototypes.size();
            DialogManager.getInstance().getDialog(this,
                    "",
                    "亲，你还差" + supplementNum + "张照片，才能通过认证",
                    "稍后补充",
                    new CustomDialog.DialogOnClickListener() {
                        @Override
                        public void onClick(Dialog dialog) {
                            dialog.dismiss();
                            // Choosing to finish later stores FIRST_AND_NO_VERFIT as true in the
                            // default preferences before opening HomeActivity.
                            PreferenceManager.getDefaultSharedPreferences(RegFinishActivity.this).edit().putBoolean("FIRST_AND_NO_VERFIT", true).commit();
                            Intent intent = new Intent(RegFinishActivity.this, HomeActivity.class);
                            startActivity(intent);
                            // Both exits post a "closeactivity" event to subscribers through
                            // EventBusManager and then finish this activity.
                            EventBusManager.getInstance().post(new EventBusManager.BundledEvent("closeactivity"));
                            finish();
                        }
                    }, "现在就补",
                    new CustomDialog.DialogOnClickListener() {
                        @Override
                        public void onClick(Dialog dialog) {
                            dialog.dismiss();
                        }
                    }

            ).show();
        } else {
            Intent intent = new Intent(this, HomeActivity.class);
            startActivity(intent);
            EventBusManager.getInstance().post(new EventBusManager.BundledEvent("closeactivity"));
            finish();
        }
    }

    /**
     * The handler is created while the activity is constructed, so it is bound to the main
     * thread's looper; message 0 therefore builds the rows on the UI thread, whatever thread
     * parseResponse ran on.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    addPhotoView();
                    break;
            }
        }
    };

    private void parseResponse(JSONObject response) {
        // The list is replaced each time, even when "data" is absent, in which case it stays empty
        // and no rows are built.
        list = new ArrayList<ShowPhotoInfo>();
        if (response.has("data")) {
            try {
                JSONObject data = response.getJSONObject("data");
                Iterator<String> keys = data.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    // Only values that are objects with isEnable true are kept; the key becomes
                    // the photo type. If a field is missing, a JSONException stops the loop before
                    // the message is sent, so the entries added so far are kept but no rows are
                    // shown.
                    if (data.get(key) instanceof JSONObject) {

                        JSONObject jsonObject = data.getJSONObject(key);
                        if (jsonObject.has("isEnable") && jsonObject.getBoolean("isEnable") == true) {
                            ShowPhotoInfo showPhotoInfo = new ShowPhotoInfo();
                            showPhotoInfo.setPhotoType(key);
                            showPhotoInfo.setPhotoName(jsonObject.getString("name_zh_cn"));
                            showPhotoInfo.setPhotoUrl(jsonObject.getString("image_uri"));
                            list.add(showPhotoInfo);
                        }
                    }
                }
                handler.sendEmptyMessage(0); // 发送添加照片视图消息
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // While an enlarged photo is showing, Back closes it with the reverse animation instead of
        // leaving the activity.
        if (mParent.getVisibility() == View.VISIBLE) {
            mPhotoView.animaTo(mInfo, new Runnable() {
                @Override
                public void run() {
                    mParent.setVisibility(View.GONE);
                }
            });
        } else {
            super.onBackPressed();
        }

    }

    /**
     * The back key's key-down is consumed here and tracked, so its key-up still reaches
     * onBackPressed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            event.startTracking();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


}
