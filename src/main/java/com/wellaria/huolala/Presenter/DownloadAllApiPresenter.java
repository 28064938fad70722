/*
 * Runs the splash-screen startup sequence. It fetches a meta config from an endpoint chosen by the
 * admin environment, and in production it falls back to a standby endpoint when that request
 * errors or parses to null. A good meta sets the API base URLs on ApiManager and ApiManager2 and
 * saves them to default SharedPreferences. It then calls three checks in order: city list
 * revision, error-message revision and app version. Each check posts its own EventBus event
 * ("citylist", "errormessage", "meta2") once its data is current. Failures either show the
 * activity's network error dialog or finish the activity.
 */
package com.wellaria.huolala.Presenter;

import android.app.Dialog;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.wellaria.huolala.admin.AdminManager;
import com.wellaria.huolala.api.ApiManager;
import com.wellaria.huolala.api.ApiManager2;
import com.wellaria.huolala.driver.MainApp;
import com.wellaria.huolala.driver.splash.MainActivity;
import com.wellaria.huolala.lalamoveview.dialog.CustomDialog;
import com.wellaria.huolala.loader.LookupLoader;
import com.wellaria.huolala.model.City;
import com.wellaria.huolala.model.CityList;
import com.wellaria.huolala.model.CityListInfo;
import com.wellaria.huolala.model.SplashApi;
import com.wellaria.huolala.model.Zone;
import com.wellaria.huolala.object.Meta2;
import com.wellaria.huolala.object.Meta2Data;
import com.wellaria.huolala.objectmanager.ErrorManager;
import com.wellaria.huolala.objectmanager.Meta2Manager;
import com.wellaria.huolala.okhttp.callback.Callback;
import com.wellaria.huolala.okhttp.callback.StringCallback;
import com.wellaria.huolala.utils.AppManager;
import com.wellaria.huolala.utils.EventBusManager;
import com.wellaria.huolala.utils.FileManager;
import com.wellaria.huolala.utils.FileUtils;
import com.wellaria.huolala.utils.NetworkInfoManager;
import com.wellaria.huolala.view.IRequestAllApiView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the city data parsed by downloadCityList in the fields below until it is written to
 * preferences.
 */
public class DownloadAllApiPresenter {
    private SplashApi splashApi;
    private MainActivity mainActivity;
    private Handler handler = new Handler();
    private Gson gson = new Gson();
    /**
     * Maps city_id to that city's zones; a later city with the same id replaces the earlier entry.
     */
    private LinkedHashMap<Integer, List<Zone>> CityZoneList = new LinkedHashMap<>();//zone信息
    /**
     * Maps vehicle_std_item type to the first standard seen with that type, across all cities and
     * vehicles.
     */
    private LinkedHashMap<Integer, CityListInfo.VehicleStd> stdMap = new LinkedHashMap<>();//车辆标准信息
    /**
     * Maps spec_req_item item_id to the first spec seen with that id, across all cities and
     * vehicles.
     */
    private LinkedHashMap<Integer, CityListInfo.SpecReq> speMap = new LinkedHashMap<>();//spec车辆信息
    /**
     * Maps city_id to a reduced vehicle list holding only name and vehicle_type.
     */
    private LinkedHashMap<Integer, List<Vehicle>> vehicleMap = new LinkedHashMap<>();//vehicle车辆信息
    private List<City> cityList = new ArrayList<>();

    /**
     * The view must be a MainActivity; any other IRequestAllApiView implementation throws
     * ClassCastException here.
     */
    public DownloadAllApiPresenter(IRequestAllApiView view) {
        mainActivity = (MainActivity) view;
        splashApi = new SplashApi();
    }

    public void RequestMeta2() {
        String url;
        // Dev is checked before stage; anything that is neither uses the production endpoint.
        if (AdminManager.getInstance().isDev()) {
            url = "http://meta-dev.example:11001/android_driver.php";
        } else if (AdminManager.getInstance().isStage()) {
            url = "https://meta-stg.example/android_driver.php";
        } else {
            url = "https://meta.example/android_driver.php";
        }
        // Sends the app version code and the current time in milliseconds, both as strings.
        splashApi.RequestNewMeta(url,
                AppManager.getInstance().getVersionCode() + "",
                System.currentTimeMillis() + "", new Callback<Meta2>() {
                    @Override
                    public Meta2 parseNetworkResponse(Response response) throws Exception {
                        // The body string is read once here and reused for both the log entry and
                        // the parse.
                        String respose = response.body().string();
                        FileUtils.saveLog("request link: "+response.request().url()+" result:"+respose, true, "request_link");
                        // The result goes to onResponse, which handles a null return as a failed
                        // fetch.
                        return Meta2Manager.getInstance().Json2Meta2(respose);
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        // Only production retries through the standby endpoint; dev and stage go
                        // straight to the error dialog.
                        if (AdminManager.getInstance().isPrd()) {
                            requestStandbyMeta2();
                        } else {
                            mainActivity.showNetworkErrDialog();
                        }
                    }

                    @Override
                    public void onResponse(Meta2 response) {
                        //抓取meta2接口地址失败
                        if(response == null) {
                            if (AdminManager.getInstance().isPrd()) {
                                requestStandbyMeta2();
                            } else {
                                mainActivity.showNetworkErrDialog();
                            }

                            return;
                        }

                        // A non-zero ret shows the error dialog without trying the standby
                        // endpoint, unlike a null response.
                        if (response.getRet() != 0) {
                            mainActivity.showNetworkErrDialog();
                        } else {
                            // ApiManager takes only the first prefix, while ApiManager2 takes
                            // both. They are set before the checks below so any request those
                            // checks make uses the new base URLs.
                            ApiManager.getInstance().setHttpUrl(response.getData().api_url_prefix);
                            ApiManager2.getInstance().setHttpUrl(response.getData().api_url_prefix);
                            ApiManager2.getInstance().setHttpUrl2(response.getData().api_url_prefix2);
                            // commit() writes synchronously, so the saved prefixes are on disk
                            // before the downloads start.
                            PreferenceManager.getDefaultSharedPreferences(MainApp.getInstance()).edit().putString("metaUrl", response.getData().api_url_prefix).commit();
                            PreferenceManager.getDefaultSharedPreferences(MainApp.getInstance()).edit().putString("metaUrl2", response.getData().api_url_prefix2).commit();
                            // The three checks are started one after another without waiting on
                            // each other; the city and error-message downloads complete
                            // asynchronously.
                            updataCityList(response);
                            updataErrorMsg(response);
                            updataApk(response);
                        }
                    }
                });

    }

    // 更新城市列表
    private void updataCityList(Meta2 response) {
        // The local revision defaults to -1, so a first run downloads for any server revision of 0
        // or more. For example, server 5 against local -1 downloads, while server 5 against local
        // 5 posts "citylist" at once.
        int cityListVer = response.getData().city_info_revision;
        int localCityListVer = PreferenceManager.getDefaultSharedPreferences(MainApp.getInstance()).getInt("CITY_INFO", -1);
        // 下载城市列表
        if (cityListVer > localCityListVer) {
            downloadCityList(response);
        } else {
            EventBusManager.getInstance().post(new EventBusManager.BundledEvent("citylist"));
        }
    }

    /**
     * Uses the same revision rule as the city list, stored under "ERROR_MSG_VER".
     */
    private void updataErrorMsg(Meta2 response) {
        int errorMsgVer = response.getData().error_msg_revision;
        int localErrorMsgVer = PreferenceManager.getDefaultSharedPreferences(MainApp.getInstance()).getInt("ERROR_MSG_VER", -1);
        if (errorMsgVer > localErrorMsgVer) {
            downLoadErrorMsg(errorMsgVer);
        } else {
            EventBusManager.getInstance().post(new EventBusManager.BundledEvent("errormessage"));
        }
    }

    /**
     * min_revision marks a forced update and max_revision an optional one. For example, with a
     * current version of 120, min 118 and max 125, only the optional dialog is shown; with min 121
     * it becomes forced.
     */
    private void updataApk(Meta2 response) {
        int updateVersionNum = response.getData().min_revision;
        int latestVersionNum = response.getData().max_revision;
        int currentVersion = AppManager.getInstance().getVersionCode();
        boolean showForceUpdateDialog = updateVersionNum > currentVersion;
        boolean showNoForceUpdateDialog = latestVersionNum > currentVersion;
        if (showForceUpdateDialog || showNoForceUpdateDialog) {
            String msg = "更新提示";
            String apkMsg = response.getData().pkg_msg;
            int apkSize = response.getData().pkg_size;
            // Appends the formatted package size in parentheses, unless pkg_size is 0.
            msg = msg + (apkSize == 0 ? "" : ("(" + FileManager.getInstance().formatFileSize(apkSize) + ")"));
            String apkUrl = response.getData().pkg_url;
            AppManager.getInstance().showUpdateDialog(mainActivity, msg, apkMsg, showForceUpdateDialog, apkUrl, new CustomDialog.DialogOnClickListener() {
                @Override
                public void onClick(Dialog ahDialog) {
                    ahDialog.dismiss();
                    // The "meta2" event waits for the dialog's listener, so startup pauses while
                    // the update dialog is shown.
                    EventBusManager.getInstance().post(new EventBusManager.BundledEvent("meta2"));
                }
            });
        } else {
            EventBusManager.getInstance().post(new EventBusManager.BundledEvent("meta2"));
        }
    }

    private void downLoadErrorMsg(final int errorMsgVer) {
        LookupLoader.getInstance().download(new LookupLoader.Listener() {
            @Override
            public void onComplete(boolean result) {
                // "errormessage" is posted whether or not the download succeeded, so startup does
                // not wait on these texts.
                EventBusManager.getInstance().post(new EventBusManager.BundledEvent("errormessage"));
                // 更新版本号 (only once the texts are stored, so a failed download is tried again)
                if (result) {
                    PreferenceManager.getDefaultSharedPreferences(MainApp.getInstance()).edit()
                            .putInt("ERROR_MSG_VER", errorMsgVer)
                            .commit();
                }
            }
        });
    }

    /**
     * defaultObj is kept only to read city_info_revision after a successful save.
     */
    private void downloadCityList(final Meta2 defaultObj) {
        boolean success = NetworkInfoManager.getInstance().isAvailable();
        // When the network is unavailable, no request is made and "citylist" is not posted; the
        // error dialog is shown instead.
        if (!success) {
            mainActivity.showNetworkErrDialog();
            return;
        }
        splashApi.RequestCityList(0, 1, 1, 1, 1, new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                // A request failure shows a toast and finishes the activity 3000 ms later, leaving
                // the stored city revision unchanged.
                Toast.makeText(MainApp.getInstance(), "网络错误，请稍后再试", Toast.LENGTH_SHORT).show();
                // The no-argument Handler is bound to the looper of the thread that built this
                // presenter; runOnUiThread then makes sure finish() runs on the UI thread.
                handler.postDelayed(
                        new Runnable() {
                            @Override
                            public void run() {
                                mainActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        mainActivity.finish();
                                    }
                                });
                            }
                        }, 3000);
            }

            @Override
            public void onResponse(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // A missing ret or data key throws JSONException, which the outer catch treats
                    // like a network error.
                    int ret = jsonObject.getInt("ret");
                    if (ret == 0) {
                        JSONObject arrayList = jsonObject.getJSONObject("data");
                        CityList cityList = gson.fromJson(arrayList.toString(), CityList.class);
                        ArrayList<Vehicle> vehicles;
                        // Each city fills the zone and vehicle maps under its id and adds one City
                        // to the list. Standards and specs are shared across cities: if two cities
                        // both carry std type 3, stdMap keeps the first city's object.
                        for (int i = 0; i < cityList.city_info_item.size(); i++) {
                            vehicles = new ArrayList<>();
                            CityZoneList.put(cityList.city_info_item.get(i).city_id, cityList.city_info_item.get(i).zone_item);
                            for (int j = 0; j < cityList.city_info_item.get(i).vehicle_item.size(); j++) {
                                for (int h = 0; h < cityList.city_info_item.get(i).vehicle_item.get(j).vehicle_std_item.size(); h++) {
                                    if (!stdMap.containsKey(cityList.city_info_item.get(i).vehicle_item.get(j).vehicle_std_item.get(h).type)) {
                                        stdMap.put(cityList.city_info_item.get(i).vehicle_item.get(j).vehicle_std_item.get(h).type, cityList.city_info_item.get(i).vehicle_item.get(j).vehicle_std_item.get(h));
                                    }
                                }
                                for (int k = 0; k < cityList.city_info_item.get(i).vehicle_item.get(j).spec_req_item.size(); k++) {
                                    if (!speMap.containsKey(cityList.city_info_item.get(i).vehicle_item.get(j).spec_req_item.get(k).item_id)) {
                                        speMap.put(cityList.city_info_item.get(i).vehicle_item.get(j).spec_req_item.get(k).item_id, cityList.city_info_item.get(i).vehicle_item.get(j).spec_req_item.get(k));
                                    }
                                }
                                Vehicle vhicle = new Vehicle();
                                vhicle.name = cityList.city_info_item.get(i).vehicle_item.get(j).name;
                                vhicle.vehicle_type = cityList.city_info_item.get(i).vehicle_item.get(j).vehicle_type;
                                vehicles.add(vhicle);
                            }
                            // Vehicles built above are reduced to name and vehicle_type, so only
                            // those two fields are saved under "vehicle_map".
                            vehicleMap.put(cityList.city_info_item.get(i).city_id, vehicles);
                            City city = new City();
                            city.setCity_id(cityList.city_info_item.get(i).city_id);
                            city.setName(cityList.city_info_item.get(i).name);
                            city.setEnable_sticker(cityList.city_info_item.get(i).enable_sticker);
                            city.setEnable_vip(cityList.city_info_item.get(i).enable_vip);
                            DownloadAllApiPresenter.this.cityList.add(city);
                        }
                        // Any empty collection fails the whole download. For example, if no
                        // vehicle in any city has a spec_req_item, speMap stays empty and the
                        // activity finishes with nothing saved.
                        if (DownloadAllApiPresenter.this.cityList.isEmpty() || CityZoneList.isEmpty()
                                || stdMap.isEmpty() || speMap.isEmpty() || vehicleMap.isEmpty()) {
                            Toast.makeText(MainApp.getInstance(), "网络错误，请稍后再试", Toast.LENGTH_SHORT).show();
                            handler.postDelayed(
                                    new Runnable() {
                                        @Override
                                        public void run() {
                                            mainActivity.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    mainActivity.finish();
                                                }
                                            });
                                        }
                                    }, 3000);
                        } else {
                            // All five JSON blobs go into one commit, so they are written
                            // together.
                            PreferenceManager.getDefaultSharedPreferences(MainApp.getInstance()).edit()
                                    .putString("city_list", gson.toJson(DownloadAllApiPresenter.this.cityList))
                                    .putString("zone_map", gson.toJson(CityZoneList))
                                    .putString("std_map", gson.toJson(stdMap))
                                    .putString("spec_map", gson.toJson(speMap))
                                    .putString("vehicle_map", gson.toJson(vehicleMap))
                                    .commit();
                            // 读回校验已保存的数据能否解析
                            try {
                                // Each stored string is parsed back with the same generic type
                                // used to read it elsewhere. This only checks that none of the
                                // five parses throws.
                                ArrayList<City> test1 = gson.fromJson(PreferenceManager.getDefaultSharedPreferences(MainApp.getInstance()).getString("city_list", ""), new TypeToken<ArrayList<City>>() {
                                }.getType());
                                LinkedHashMap<Integer, List<Zone>> test2 = gson.fromJson(PreferenceManager.getDefaultSharedPreferences(MainApp.getInstance()).getString("zone_map", ""), new TypeToken<LinkedHashMap<Integer, List<Zone>>>() {
                                }.getType());
                                Map<Integer, CityListInfo.VehicleStd> test3 = gson.fromJson(PreferenceManager.getDefaultSharedPreferences(MainApp.getInstance()).getString("std_map", ""), new TypeToken<Map<Integer, CityListInfo.VehicleStd>>() {
                                }.getType());
                                LinkedHashMap<Integer, CityListInfo.SpecReq> test4 = gson.fromJson(PreferenceManager.getDefaultSharedPreferences(MainApp.getInstance()).getString("spec_map", ""), new TypeToken<LinkedHashMap<Integer, CityListInfo.SpecReq>>() {
                                }.getType());
                                LinkedHashMap<Integer, List<Vehicle>> test5 = gson.fromJson(PreferenceManager.getDefaultSharedPreferences(MainApp.getInstance()).getString("vehicle_map", ""), new TypeToken<LinkedHashMap<Integer, List<Vehicle>>>() {
                                }.getType());
                            } catch (Exception e) {
                                // Removes all five keys so that data which fails to parse is not
                                // left behind. CITY_INFO keeps its old value, so the next launch
                                // downloads again.
                                PreferenceManager.getDefaultSharedPreferences(MainApp.getInstance()).edit().remove("city_list").remove("zone_map")
                                        .remove("std_map").remove("spec_map").remove("vehicle_map").commit();
                                Toast.makeText(MainApp.getInstance(), "网络错误，请稍后再试", Toast.LENGTH_SHORT).show();
                                handler.postDelayed(
                                        new Runnable() {
                                            @Override
                                            public void run() {
                                                mainActivity.runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        mainActivity.finish();
                                                    }
                                                });
                                            }
                                        }, 3000);
                                return;
                            }
                            // "citylist" is posted only after the data has been saved and read
                            // back. The revision is then written with apply(), which saves
                            // asynchronously.
                            EventBusManager.getInstance().post(new EventBusManager.BundledEvent("citylist"));
                            // 更新版本号
                            PreferenceManager.getDefaultSharedPreferences(MainApp.getInstance()).edit()
                                    .putInt("CITY_INFO", defaultObj.getData().city_info_revision)
                                    .apply();
                            // Drops the parsed collections once saving has succeeded; from here on
                            // the data is read from preferences.
                            DownloadAllApiPresenter.this.cityList = null;
                            CityZoneList = null;
                            vehicleMap = null;
                            stdMap = null;
                            speMap = null;
                        }
                    } else {
                        // A non-zero ret shows the mapped error text, when there is one, followed
                        // by the error dialog.
                        String errorInfo = ErrorManager.getErrorInfo(ret);
                        if (!TextUtils.isEmpty(errorInfo)) {
                            Toast.makeText(MainApp.getInstance(), errorInfo, Toast.LENGTH_SHORT).show();
                        }
                        // no city data was stored: the revision stays old and the driver may retry
                        mainActivity.showNetworkErrDialog();
                    }
                } catch (JSONException e) {
                    // Malformed JSON ends the same way as a request error: a toast, then finish
                    // after 3000 ms.
                    Toast.makeText(MainApp.getInstance(), "网络错误，请稍后再试", Toast.LENGTH_SHORT).show();
                    handler.postDelayed(
                            new Runnable() {
                                @Override
                                public void run() {
                                    mainActivity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            mainActivity.finish();
                                        }
                                    });
                                }
                            }, 3000);
                }
            }
        });
    }

    /**
     * Uses a single fixed backup endpoint. Every failure here finishes the activity, since there
     * is no further fallback.
     */
    public void requestStandbyMeta2() {
        String url = "https://meta-backup.example/android_driver.php";
        splashApi.RequestNewMeta(url,
                AppManager.getInstance().getVersionCode() + "",
                System.currentTimeMillis() + "", new Callback<Meta2>() {
                    @Override
                    public Meta2 parseNetworkResponse(Response response) throws Exception {
                        String respose = response.body().string();
                        FileUtils.saveLog("request link: "+response.request().url()+" result:"+respose, true, "request_link");
                        return Meta2Manager.getInstance().Json2Meta2(respose);
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        mainActivity.finish();
                    }

                    @Override
                    public void onResponse(Meta2 response) {
                        if (response == null) {
                            mainActivity.finish();
                            return;
                        }
                        if (response.getRet() != 0) {
                            mainActivity.finish();
                            return;
                        }
                        // Unlike the primary path, an empty api_url_prefix is also treated as a
                        // failure before any URL is applied.
                        if (TextUtils.isEmpty(response.getData().api_url_prefix)) {
                            mainActivity.finish();
                        } else {
                            // On success it follows the same steps as RequestMeta2: set the URLs,
                            // save them, then run the three checks.
                            ApiManager.getInstance().setHttpUrl(response.getData().api_url_prefix);
                            ApiManager2.getInstance().setHttpUrl(response.getData().api_url_prefix);
                            ApiManager2.getInstance().setHttpUrl2(response.getData().api_url_prefix2);
                            PreferenceManager.getDefaultSharedPreferences(MainApp.getInstance()).edit().putString("metaUrl", response.getData().api_url_prefix).commit();
                            PreferenceManager.getDefaultSharedPreferences(MainApp.getInstance()).edit().putString("metaUrl2", response.getData().api_url_prefix2).commit();
                            updataCityList(response);
                            updataErrorMsg(response);
                            updataApk(response);
                        }
                    }
                });
    }
}
