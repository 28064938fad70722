/*
 * Collects the driver's vehicle and licence details and submits them as a combined sign-up and
 * login request. On creation it wires the views and listeners, fills the number-to-carType table
 * and reads a city-keyed vehicle list cached in default preferences. Picking a city through
 * CityActivity rebuilds the car-type radio buttons for that city. The next button validates the
 * input, checks connectivity and calls ApiManager.vanNewLogin, whose reply arrives in RegResponse.
 * On success the token and credentials are stored and the flow moves to RegFinishActivity with the
 * chosen carType, which button loading and radio selection keep in step with the form.
 */
package com.wellaria.huolala.driver.account;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.wellaria.huolala.Presenter.Vehicle;
import com.wellaria.huolala.api.ApiManager;
import com.wellaria.huolala.customview.RadioGroup;
import com.wellaria.huolala.driver.MainApp;
import com.wellaria.huolala.driver.R;
import com.wellaria.huolala.driver.base.BaseActivity;
import com.wellaria.huolala.lalamoveview.dialog.CustomDialog;
import com.wellaria.huolala.object.CityBean;
import com.wellaria.huolala.object.NetWorkErrorListener;
import com.wellaria.huolala.object.RegInfoCofing;
import com.wellaria.huolala.objectmanager.DriverAccountManager;
import com.wellaria.huolala.utils.DeviceInfoManager;
import com.wellaria.huolala.utils.DialogManager;
import com.wellaria.huolala.utils.EventBusManager;
import com.wellaria.huolala.utils.NetworkInfoManager;
import com.wellaria.huolala.utils.china.PushServiceManager;
import com.umeng.analytics.MobclickAgent;

import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RegBaseInfoActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    private ImageView img_back;
    private RelativeLayout rl_select_city;
    private View view_one_page;
    private View view_two_page;
    private View view_three_page;
    private TextView reg_city;
    private TextView reg_area;
    private EditText data_car_number;
    private EditText data_driver_number;
    private EditText data_recommend_people_number;
    private RadioGroup data_rg;
    private Button data_next;
    private TextView data_user_name;
    private TextView data_phone_number;
    /**
     * Car type string sent with the request, found from the selected button's id through
     * carTyptMap; null when that id has no entry.
     */
    private String carType;
    
    /**
     * Holds the number of buttons built by the last loadCarTypeView call, e.g. 3 after a city
     * offering three vehicles.
     */
    private int position = 0;
    /**
     * City chosen in CityActivity; 0 when the result carries no city_id.
     */
    private int cityId;
    private int cityPosition = 0;

    private List<CityBean> listCity;

    private ProgressDialog pd;

    /**
     * Keys are vehicle_type ids, which are also used as the RadioButton ids.
     */
    private LinkedHashMap<Integer, String> carTyptMap = new LinkedHashMap<Integer, String>();
    //车型数据
    private LinkedHashMap<Integer, List<Vehicle>> vehicleMap;
    private Gson gson=new Gson();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_base_data);
        initView();
        initClick();
        pushMap();
      
        initData();
        
    }
    
    /**
     * 车型编号对应的carType
     */
    private void pushMap(){
        carTyptMap.put(1, "SMALLVAN");
        carTyptMap.put(2, "MIDDLEVAN");
        carTyptMap.put(3, "SMALLTRUCK");
        carTyptMap.put(4, "MIDDLETRUCK");
    }

    private void initView(){
        img_back = (ImageView) findViewById(R.id.img_back);
        view_one_page = findViewById(R.id.view_one_page);
        view_two_page = findViewById(R.id.view_two_page);
        view_three_page = findViewById(R.id.view_three_page);
        rl_select_city = (RelativeLayout) findViewById(R.id.rl_select_city);
        reg_city = (TextView) findViewById(R.id.reg_city);
        reg_area = (TextView) findViewById(R.id.reg_area);
        data_user_name = (TextView) findViewById(R.id.data_user_name);
        data_phone_number = (TextView) findViewById(R.id.data_phone_number);
        data_car_number = (EditText) findViewById(R.id.data_car_number);
        data_driver_number = (EditText) findViewById(R.id.data_driver_number);
        data_recommend_people_number = (EditText) findViewById(R.id.data_recommend_people_number);
        data_next = (Button) findViewById(R.id.data_next);
        data_rg = (RadioGroup) findViewById(R.id.data_rg);

        view_one_page.setBackgroundResource(R.drawable.reg_view_select);
        view_two_page.setBackgroundResource(R.drawable.reg_view_select);
        
    }

    private void initData(){
            SharedPreferences sp=PreferenceManager.getDefaultSharedPreferences(MainApp.getInstance());
            // Vehicle lists are cached as JSON under vehicle_map; the TypeToken keeps the Integer
            // key and List<Vehicle> value types that erasure would otherwise lose.
            String str=sp.getString("vehicle_map", "");
            vehicleMap= (LinkedHashMap<Integer, List<Vehicle>>)gson.fromJson(str,  new TypeToken<LinkedHashMap<Integer, List<Vehicle>>>(){}.getType());
       
      // Name and phone number are shown from the RegInfoCofing singleton, which also supplies the
      // password at submit time.
      data_user_name.setText(RegInfoCofing.getInstance().getUserName());
      data_phone_number.setText(RegInfoCofing.getInstance().getPhoneNumber());
    }

    /**
     * Rebuilds the radio group for one city, laying the buttons out two per row inside horizontal
     * LinearLayouts.
     */
    private void loadCarTypeView(int cityId){
    	List<Vehicle> vehicleList=vehicleMap.get(cityId);
        // Clears the previous city's rows so that repeated city picks do not stack buttons.
        data_rg.removeAllViews();

        LinearLayout ll = null;

        int counter = 0;
        Resources resources = getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        float density = dm.density;
        // Row height is 48dp converted to pixels, e.g. 96 px at density 2.0.
        float dimen = 48 * density;
        // 每行两个车型按钮
        for (Vehicle vehicle : vehicleList) {
            // Even counters start a new row: with three vehicles, counters 0 and 2 open rows, the
            // first row is added once it holds two buttons, and the second is added after the
            // loop.
            if (counter % 2 == 0) {
                ll = new LinearLayout(this);
                RadioGroup.LayoutParams layoutParms = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, (int) dimen);
                ll.setOrientation(LinearLayout.HORIZONTAL);
                ll.setLayoutParams(layoutParms);

            }
            RadioButton rb = new RadioButton(this);
            LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(0,
                    RadioGroup.LayoutParams.MATCH_PARENT, 1.0f);
            rb.setLayoutParams(layoutParam);
            rb.setText(vehicle.name);
            rb.setTextColor(getResources().getColorStateList(
                R.color.radiobutton_selector));
            // The button id is the vehicle_type, which is what onCheckedChanged receives and looks
            // up in carTyptMap.
            rb.setId(vehicle.vehicle_type);
            ll.addView(rb);
            // Only the first vehicle's button starts checked.
            if (counter == 0) {
                rb.setChecked(true);
            }
            // A row joins the group only once it is full; a half-filled last row is added after
            // the loop.
            if (ll.getChildCount() == 2) {
                data_rg.addView(ll);
            }
            position = ++counter;

        }
        // 车型数为奇数时，最后一行只有一个按钮
        if (ll != null && ll.getChildCount() == 1) {
            data_rg.addView(ll);
        }
        // The default carType follows the first vehicle, matching the button checked at counter 0,
        // so a submit without touching the radio group still sends a type.
        carType=carTyptMap.get(vehicleList.get(0).vehicle_type);
    }
    private void initClick(){
        data_next.setOnClickListener(this);
        img_back.setOnClickListener(this);
        rl_select_city.setOnClickListener(this);
        data_rg.setOnCheckedChangeListener(this);
    }

    @Override
    public void onClick(View v){
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.rl_select_city:
                Intent i = new Intent(this, CityActivity.class);
                // Request code 1010 is matched again in onActivityResult.
                startActivityForResult(i, 1010);
                break;

            case R.id.data_next:
                checkData();

                break;

            default:
                break;
        }
    }

    /**
     * Validates in order: city and area, then plate number, then licence number. The first failure
     * shows one dialog and stops.
     */
    private void checkData(){
        String car_number = data_car_number.getText()
                .toString().trim();
        String driver_number = data_driver_number.getText()
                .toString().trim();
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        RegInfoCofing inst = RegInfoCofing.getInstance();
        String passWord = inst.getPassWord();
        String phoneNumber = inst.getPhoneNumber();
        String userName = inst.getUserName();
        String pushId = PushServiceManager.newInstance().getPushId( this);
        String city = reg_city.getText().toString().trim();
        String area = reg_area.getText().toString().trim();
        if(TextUtils.isEmpty(city)||TextUtils.isEmpty(area)){
            showDialog("请选择城市及地点");
            return;
        }
        // A byte length below 1 means the trimmed text is empty.
        if (car_number.getBytes().length < 1) {
            showDialog("请输入车牌号");
        }
        else if (driver_number.getBytes().length < 1) {
            showDialog("请输入驾照号");
        }
        else{
            
            // When offline, the retry callback reruns checkData from the start, so the input is
            // validated again before sending.
            if(!NetworkInfoManager.getInstance().isConnected()){
                DialogManager.getInstance().showNetworkErrDialog(this, new NetWorkErrorListener(){
                    @Override
                    public void errorNet(){
                        checkData();
                    }
                });
                return;
            }
            // The progress dialog stays up until RegResponse dismisses it.
            showProgressDialog();
            String imei;
            // The telephony device id is tried first. The app-generated id used on
            // SecurityException is the same one also passed separately as a request argument.
            try {
                imei = tm.getDeviceId();
            } catch (SecurityException e) {
                // refused to ordinary apps from API 29 on
                imei = DeviceInfoManager.getInstance().getDeviceIdv1InHuolalaStyle();
            }
                // Sends "ANDROID", the push id, the true flag, the RegInfoCofing credentials, the
                // form fields and the current carType; the reply is delivered to a new
                // RegResponse.
                ApiManager.getInstance().vanNewLogin(imei,passWord,"ANDROID",DeviceInfoManager.getInstance().getDeviceIdv1InHuolalaStyle(),pushId, true, phoneNumber,userName,driver_number,car_number,area, carType, city,new RegResponse());
            // The analytics event is recorded once the request is issued, not when it succeeds.
            MobclickAgent.onEvent(RegBaseInfoActivity.this, "cofimBtn");
        }
    }

    /**
     * Handles the registration reply; every path first dismisses the progress dialog.
     */
    class RegResponse implements ApiManager.Listener {

        @Override
        public void apiResponse(JSONObject response){
            dismissProgressDialog();
            if (ApiManager.getInstance().isENullResponse(response)) {
                DialogManager.getInstance().showExceptionDialog(
                        RegBaseInfoActivity.this, "注册失败,请稍后再试");
            } else {
                try {
                    // A missing "success" key throws JSONException. It is logged, and the
                    // registration failure dialog is shown.
                    boolean success = (boolean) response.get("success");
                    if (!success) {
                        // A failure reply without msg shows nothing, leaving the user on this
                        // screen.
                        if (response.has("msg")) {
                            DialogManager.getInstance().showExceptionDialog(
                                    RegBaseInfoActivity.this, response.getString("msg"));
                        }
                    } else {

                        // The token is kept in DriverAccountManager and also written to the
                        // GET_VAN preferences under TOKEN; commit writes synchronously, so the
                        // value is saved before the next screen starts.
                        String token = ApiManager.getInstance().tokenVanLogin(response);
                        DriverAccountManager.getInstance().setToken(token);
                        SharedPreferences sp = RegBaseInfoActivity.this.getSharedPreferences("GET_VAN",
                                Context.MODE_PRIVATE);
                        sp.edit().putString("TOKEN", token).commit();
                        // The phone number and password from RegInfoCofing become the stored
                        // login.
                        DriverAccountManager.getInstance().setLogin(RegInfoCofing.getInstance().getPhoneNumber());
                        DriverAccountManager.getInstance().setPwd(RegInfoCofing.getInstance().getPassWord());
                        Intent i = new Intent(RegBaseInfoActivity.this,
                                RegFinishActivity.class);
                        // RegFinishActivity receives the carType under the CARTYPE extra.
                        i.putExtra("CARTYPE", carType);
                        startActivity(i);
                        finish();
                        // After finishing, a closeactivity event is posted through EventBusManager
                        // for any subscribed activities.
                        EventBusManager.getInstance().post(new EventBusManager.BundledEvent("closeactivity"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    DialogManager.getInstance().showExceptionDialog(
                            RegBaseInfoActivity.this, "注册失败,请稍后再试");
                }
            }
        }

    }

    /**
     * Shows a single-button alert whose button only dismisses it; the second button has empty text
     * and no listener.
     */
    private void showDialog(String text){
        DialogManager.getInstance().getAlertDialog(RegBaseInfoActivity.this, text,
                "返回",new CustomDialog.DialogOnClickListener(){
                    @Override
                    public void onClick(Dialog dialog){
                        dialog.dismiss();
                    }
                }, "",null).show();


    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId){
        // checkedId is a vehicle_type set in loadCarTypeView; ids outside carTyptMap give a null
        // carType.
        carType=carTyptMap.get(checkedId);
    }

    /**
     * The dialog is created once and reused on later submits.
     */
    private void showProgressDialog(){
        if (pd == null) {
            pd = ProgressDialog.show(this, "",
                    getResources().getString(R.string.general_api_loading));
        } else {
            pd.show();
        }
    }

    private void dismissProgressDialog(){
        if (pd != null)
            pd.dismiss();

    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
        // Clears CityActivity's static city and area caches on leaving, but only when both are
        // set.
        if (CityActivity.saveCityMap != null && CityActivity.areamap != null) {
            CityActivity.saveCityMap = null;
            CityActivity.areamap = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        // Only the 1010 request returning result code 1011 is handled; any other result leaves
        // city, area and car types unchanged.
        if (requestCode == 1010 && resultCode == 1011) {
            String city = data.getStringExtra("city");
            String area = data.getStringExtra("area");
            reg_city.setText(city);
            reg_area.setText(area);
            // 更新车型
            cityId = data.getIntExtra("city_id", 0);
            loadCarTypeView( cityId);
        }
    }

}
