/*
 * Builds the driver's personal menu screen: a profile header (photo, name, phone, rates, score,
 * membership and verification tags) above a list of menu entries. The fragment registers on the
 * event bus in onCreate and fills nothing until a "DriverAccountDownloadCompleted" event arrives.
 * That event runs setData and then initData, in that order, because initData reads the
 * driverAccount field that setData assigns. For an unverified driver, setData also asks ApiManager
 * for the photo-upload status. UploadPhotoResponse passes the reply to parseResponse, which stores
 * the uploaded-photo count in the static number that the "CHANGENUMBER" event later reads again.
 */
package com.wellaria.huolala.fragment.personal;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.wellaria.huolala.adapter.PersonalMenuAdapter;
import com.wellaria.huolala.api.ApiManager;
import com.wellaria.huolala.customview.CircleImageView;
import com.wellaria.huolala.driver.MainApp;
import com.wellaria.huolala.driver.PersonalDetailActivity;
import com.wellaria.huolala.driver.R;
import com.wellaria.huolala.lalamoveview.dialog.CustomDialog;
import com.wellaria.huolala.model.City;
import com.wellaria.huolala.model.DriverAccount;
import com.wellaria.huolala.object.ItemCarSticker;
import com.wellaria.huolala.object.ItemDriverChannel;
import com.wellaria.huolala.object.ItemMyComment;
import com.wellaria.huolala.object.ItemMyFans;
import com.wellaria.huolala.object.ItemMyWallet;
import com.wellaria.huolala.object.ItemSetting;
import com.wellaria.huolala.object.ItemStat;
import com.wellaria.huolala.object.ItemVip;
import com.wellaria.huolala.object.PersonalMenuListItem;
import com.wellaria.huolala.object.ShowPhotoInfo;
import com.wellaria.huolala.objectmanager.DriverAccountManager;
import com.wellaria.huolala.utils.DialogManager;
import com.wellaria.huolala.utils.EventBusManager;
import com.wellaria.huolala.utils.NetworkInfoManager;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonalMenuFragment extends Fragment {

    /**
     * Never created here; onDestroy only dismisses it if it is set and showing.
     */
    private PopupWindow pp;

    private List<PersonalMenuListItem> listItems = new ArrayList<PersonalMenuListItem>();

    /**
     * Filled from a string array resource in onViewCreated and indexed in step with icons, so
     * position i in both arrays describes the same menu entry.
     */
    private static String[] titleStrs;
    /**
     * Icons by menu position; initData uses index i for both this array and titleStrs.
     */
    private static int[] icons = {R.drawable.ic_account_member, R.drawable.ic_menu_wallet_24dp, R.drawable.ic_menu_stats,
            R.drawable.ic_menu_fans, R.drawable.ic_menu_comments, R.drawable.ic_menu_news_24dp,
            R.drawable.ic_menu_sticker, R.drawable.ic_menu_settings};

    private ListView driver_list;
    private PersonalMenuAdapter adapter;

    private DriverAccount driverAccount;
    private TextView driver_name, tv_person_info, driver_phone_number, ontime_rate, reject_rate, tvScore;
    private ImageView tips_person_info;
    private LinearLayout ll_person, person_material;

    private CircleImageView driver_photo;
    private ImageView tv_on_time, tv_refuse, tv_score;
    private View rootView;
    private TextView tv_verified;
    private ImageView iv_verified, iv_memeber;
    /**
     * Count of uploaded photos from the last parsed upload lookup, shared by every instance
     * because it is static. It stays -1 until a response is parsed, and the "CHANGENUMBER" handler
     * compares it against 3.
     */
    public static int number = -1;
    private Gson gson = new Gson();

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy; onEvent receives bus events only between
        // these two calls.
        EventBusManager.getInstance().register(this);
        // Resets the shared count, so a new fragment does not reuse a count parsed by an earlier
        // one.
        number = -1;
    }

    public View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle) {
        // Inflated with a null parent, so layout params from the container are not applied to the
        // root view.
        View view = paramLayoutInflater.inflate(R.layout.fragment_personal_list, null);
        return view;
    }

    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        rootView = view;
        // Must run before initData, which loops over titleStrs.length.
        titleStrs =  getActivity().getResources().getStringArray(R.array.driver_menu_strs);
        driver_photo = (CircleImageView) view.findViewById(R.id.driver_photo);
        driver_name = (TextView) view.findViewById(R.id.driver_name);
        tv_person_info = (TextView) view.findViewById(R.id.tv_person_info);
        tips_person_info = (ImageView) view.findViewById(R.id.tips_person_info);
        driver_phone_number = (TextView) view.findViewById(R.id.driver_phone_number);
        reject_rate = (TextView) view.findViewById(R.id.reject_rate);
        ontime_rate = (TextView) view.findViewById(R.id.ontime_rate);
        tvScore = (TextView) view.findViewById(R.id.tvScore);
        iv_verified = (ImageView) view.findViewById(R.id.iv_verified);
        tv_verified = (TextView) view.findViewById(R.id.tv_verified);
        tv_refuse = (ImageView) view.findViewById(R.id.iv_Refuse);
        tv_on_time = (ImageView) view.findViewById(R.id.iv_on_time);
        tv_score = (ImageView) view.findViewById(R.id.iv_score);
        iv_memeber = (ImageView) view.findViewById(R.id.iv_memeber);
        ll_person = (LinearLayout) view.findViewById(R.id.ll_person);
        person_material = (LinearLayout) view.findViewById(R.id.person_material);
        driver_list = (ListView) view.findViewById(R.id.driver_list);
    }

    /**
     * Fills the header from the cached DriverAccount. If the account is null, only the click
     * listener on ll_person is set.
     */
    private void setData() {

        driverAccount = DriverAccountManager.getInstance().getDriverAccount();

        if (driverAccount != null) {
            driver_name.setText(driverAccount.getName());

            // Only an exact empty string selects the local default image. Any other value goes to
            // Picasso, which uses the same default image as placeholder and on error.
            if ("".equals(driverAccount.getDriver_photo())) {
                driver_photo.setImageResource(R.drawable.ic_menu_driver);
            } else {
                Picasso.with(getActivity())
                        .load(driverAccount.getDriver_photo())
                        .placeholder(R.drawable.ic_menu_driver)
                        .error(R.drawable.ic_menu_driver)
                        .into(driver_photo);
            }
            loadMenberImage();
            if(driverAccount.isVerified()){
                tips_person_info.setVisibility(View.GONE);
                person_material.setVisibility(View.GONE);
            }

            // Only unverified drivers trigger the upload lookup; its reply updates the
            // profile-info label and tip through parseResponse.
            if (!driverAccount.isVerified()) {
                requestUploadPhoto();
            }
            // Levels 1 to 3 show a text label and hide the badge image. Any other level shows the
            // badge image, picking the verified or not-verified drawable.
            if (driverAccount.getVip_level() == 1) {
                tv_verified.setVisibility(View.VISIBLE);
                tv_verified.setText("初级会员");
                iv_verified.setVisibility(View.GONE);
            } else if (driverAccount.getVip_level() == 2) {
                tv_verified.setVisibility(View.VISIBLE);
                iv_verified.setVisibility(View.GONE);
                tv_verified.setText("高级会员");

            } else if (driverAccount.getVip_level() == 3) {
                tv_verified.setText("超级会员");
                tv_verified.setVisibility(View.VISIBLE);
                iv_verified.setVisibility(View.GONE);

            } else {
                if (driverAccount.isVerified()) {
                    iv_verified.setBackgroundResource(R.drawable.driver_tag_verified);
                    tv_verified.setVisibility(View.GONE);
                    iv_verified.setVisibility(View.VISIBLE);

                } else {
                    iv_verified.setBackgroundResource(R.drawable.driver_tag_not_verified);
                    tv_verified.setVisibility(View.GONE);
                    iv_verified.setVisibility(View.VISIBLE);

                }
            }

            driver_phone_number.setText(DriverAccountManager.getInstance().getDriverAccount().tel);
            ontime_rate.setText(driverAccount.ontime_rate);
            // Shows the average over 5, for example an average of 4.5 is shown as "4.5/5".
            tvScore.setText(driverAccount.getAverage()+"/5");
            reject_rate.setText(driverAccount.reject_rate);
            // Each guard value works the same way: -1 leaves the icon's visibility unchanged, 0
            // hides it, and any other value shows it.
            if (driverAccount.reject_guard != -1) {
                tv_refuse.setVisibility(driverAccount.reject_guard == 0 ? View.GONE : View.VISIBLE);
            }
            if (driverAccount.ontime_guard != -1) {
                tv_on_time.setVisibility(driverAccount.ontime_guard == 0 ? View.GONE : View.VISIBLE);
            }
            if (driverAccount.average_guard != -1) {
                tv_score.setVisibility(driverAccount.average_guard == 0 ? View.GONE : View.VISIBLE);
            }
        }
        ll_person.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the detail screen with fragmentCode 6 and plays a slide-in animation.
                getActivity().startActivity(new Intent(getActivity(), PersonalDetailActivity.class).putExtra("fragmentCode", 6));
                getActivity().overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
            }
        });
    }

    /**
     * Levels 0 to 3 set the member badge; any other level leaves its current visibility and
     * background untouched.
     */
    private void loadMenberImage() {
        switch (driverAccount.getVip_level()){
            case 0:
                iv_memeber.setVisibility(View.GONE);
               break;
            case 1:
                iv_memeber.setVisibility(View.VISIBLE);
                iv_memeber.setBackgroundResource(R.drawable.ic_member1);
               break;
            case 2:
                iv_memeber.setVisibility(View.VISIBLE);
                iv_memeber.setBackgroundResource(R.drawable.ic_member2);
               break;
            case 3:
                iv_memeber.setVisibility(View.VISIBLE);
                iv_memeber.setBackgroundResource(R.drawable.ic_member3);
               break;
        }

    }

    /**
     * Rebuilds listItems from the title and icon arrays and binds them to driver_list. It reads
     * driverAccount, so setData must have run first and left it non-null.
     */
    private void initData() {


        // The cached city list is a JSON string saved under "city_list"; an empty default makes
        // Gson return null, and the loop is then skipped.
        String cityStr = PreferenceManager.getDefaultSharedPreferences(MainApp.getInstance()).getString("city_list", "");
        List<City>cities = gson.fromJson(cityStr, new TypeToken<List<City>>(){}.getType());
        int vip = -1;
        int sticker = -1;
        if (cities != null) {
            // If several cities share the driver's city id, the last match wins. With no match,
            // vip and sticker stay -1, and both optional entries are left out.
            for (City city : cities){
                if (city.getCity_id()==driverAccount.getIdvanLocality()){
                    vip = city.getEnable_vip();
                    sticker = city.getEnable_sticker();
                }
            }
        }

        listItems.clear();
        // Each index maps to one item type. For example, with vip -1 and sticker 1, index 0 is
        // skipped and the list holds 7 entries.
        for (int i = 0; i < titleStrs.length; i++) {

            PersonalMenuListItem item = null;
            if (i == 0) {
                // VIP entry only shown where the driver's city enables it
                if (vip != 1) continue;
                item = new ItemVip();
                // The "new" mark on the VIP entry defaults to true until a false is stored under
                // "MY_VIP".
                boolean isNew = PreferenceManager.getDefaultSharedPreferences(MainApp.getInstance()).getBoolean("MY_VIP", true);
                item.setIsNew(isNew);
            } else if (i == 1) {
                item = new ItemMyWallet();
            } else if (i == 2) {
                item = new ItemStat();
            } else if (i == 3) {
                item = new ItemMyFans();
            } else if (i == 4) {
                item = new ItemMyComment();
            } else if (i == 5) {
                item = new ItemDriverChannel();
            } else if (i == 6) {
                // sticker entry only shown where the driver's city enables it
                if (sticker != 1) continue;
                item = new ItemCarSticker();
            } else if (i == 7) {
                item = new ItemSetting();
            }
            item.setImageIconResId(icons[i]);
            item.setTitle(titleStrs[i]);
            listItems.add(item);
        }
        // The adapter is created only once and then reattached; later rebuilds refill the same
        // listItems instance that was passed to it.
        if (adapter == null) {
            adapter = new PersonalMenuAdapter(listItems, driver_list, getActivity());
        }
        driver_list.setAdapter(adapter);
        driver_list.setDivider(null);
        driver_list.setCacheColorHint(getResources().getColor(R.color.transparent));
    }

    /**
     * Asks for the upload status of the driver's vehicle type. When offline, it shows a
     * network-error Crouton and sends no request.
     */
    private void requestUploadPhoto() {
        String type = DriverAccountManager.getInstance().getDriverAccount().getVehicletype();
        if (!NetworkInfoManager.getInstance().isConnected()) {
            Crouton.makeText(getActivity(), getActivity().getResources().getString(R.string.general_network_error), Style.INFO).show();

        } else {
            ApiManager.getInstance().vanUploadLookup(type, new UploadPhotoResponse());
        }
    }

    /**
     * Handles the upload lookup reply. A usable JSON object is parsed; a null reply, or one that
     * prints as an empty string, brings up a retry dialog.
     */
    class UploadPhotoResponse implements ApiManager.Listener {
        public void apiResponse(JSONObject jsonObject) {
            if (jsonObject != null && !jsonObject.toString().equals("")) {
                parseResponse(jsonObject);
            } else {
                if (getActivity() != null) {
                    Dialog dialog = DialogManager.getInstance().getAlertDialog(getActivity(), getActivity().getString(R.string.general_network_error_msg), getActivity().getString(R.string.retry), new CustomDialog.DialogOnClickListener() {
                        @Override
                        public void onClick(Dialog paramAnonymousDialog) {
                            paramAnonymousDialog.dismiss();
                            // Retrying sends the same request again, so this dialog can appear
                            // repeatedly until a reply arrives.
                            requestUploadPhoto();
                        }
                    }, getActivity().getString(R.string.cancel), new CustomDialog.DialogOnClickListener() {
                        @Override
                        public void onClick(Dialog paramAnonymousDialog) {
                            paramAnonymousDialog.dismiss();
                            // Cancelling closes the whole host activity, not only the dialog.
                            getActivity().finish();
                            getActivity().overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
                        }
                    });
                    // The dialog cannot be dismissed with back or an outside tap, so the user must
                    // choose retry or cancel.
                    dialog.setCancelable(false);
                    dialog.show();
                }

            }
        }

    }

    /**
     * Counts the photo types under "data" that are enabled and already have an image, then sets
     * the profile-info label and tip from that count.
     */
    private void parseResponse(JSONObject jsonObject) {


        // Reset before parsing. If "data" is missing, the count ends at 0 but the label and tip
        // are left unchanged.
        number = 0;
        if (jsonObject.has("data")) {
            try {
                JSONObject data = jsonObject.getJSONObject("data");
                Iterator<String> it = data.keys();
                String key = "";
                // count the enabled photo types that already have an uploaded image
                while (it.hasNext()) {
                    key = it.next();
                    // Values under "data" that are not JSON objects are skipped.
                    if (data.get(key) instanceof JSONObject) {
                        JSONObject obj = data.getJSONObject(key);
                        if (obj.has("isEnable")) {
                            if (obj.getBoolean("isEnable")) {
                                ShowPhotoInfo showPhotoInfo = new ShowPhotoInfo();
                                showPhotoInfo.setPhotoType(key);
                                showPhotoInfo.setExamplePhoto(obj.getString("image_uri"));
                                if (obj.has("uploadedImage")) {
                                    // The literal text "null" counts as no upload, the same as an
                                    // empty value.
                                    if (!TextUtils.isEmpty(obj.getString("uploadedImage")) && !"null".equals(obj.getString("uploadedImage"))) {
                                        number++;
                                    }
                                }
                            }
                        }
                    }
                }

                // For example, two uploaded photos give number 2, so the supplement label and the
                // tip icon are shown; three or more switch to the plain profile label and hide the
                // tip.
                if(number<3){
                    tv_person_info.setText("补充资料");
                    tips_person_info.setVisibility(View.VISIBLE);
                }else {
                    tv_person_info.setText("个人资料");
                    tips_person_info.setVisibility(View.GONE);
                }
            } catch (JSONException e) {
                // On a parse error the count keeps whatever it reached before the error, and the
                // label is not updated.
                e.printStackTrace();
            }

        }

    }

    public static PersonalMenuFragment newInstance() {
        PersonalMenuFragment fragment = new PersonalMenuFragment();
        return fragment;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusManager.getInstance().unregister(this);
        if (pp != null && pp.isShowing()) {
            pp.dismiss();
        }
    }

    /**
     * The three event checks are independent ifs, so each matching key runs its own block.
     */
    public void onEvent(EventBusManager.BundledEvent event) {
        if (event.isMatching("DriverAccountDownloadCompleted")) {
            setData();
            // setData must come first: it assigns driverAccount, which initData reads.
            initData();
        }
        if(event.isMatching("RefreshDriverAccount_verift")){
            // Marks the header as verified without reloading the account.
            iv_verified.setBackgroundResource(R.drawable.driver_tag_verified);
            person_material.setVisibility(View.GONE);
        }
        if(event.isMatching("CHANGENUMBER")){
            if(driverAccount!=null) {
                if(!driverAccount.isVerified()) {
                    // Reuses the count stored by the last parseResponse; while number is still -1,
                    // this branch shows the supplement label.
                    if (number < 3) {
                        tv_person_info.setText("补充资料");
                        tips_person_info.setVisibility(View.VISIBLE);
                    } else {
                        tv_person_info.setText("个人资料");
                        tips_person_info.setVisibility(View.GONE);
                    }
                }else {
                    person_material.setVisibility(View.GONE);
                }
            }else {
                tv_person_info.setText("个人资料");
                tips_person_info.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page start and end are reported in pairs, in onResume and onPause, for this fragment's
        // page name.
        MobclickAgent.onPageStart("PersonalMenuFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("PersonalMenuFragment");
    }
}
