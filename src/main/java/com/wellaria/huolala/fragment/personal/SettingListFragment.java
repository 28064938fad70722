/*
 * Builds the settings screen. Each list row opens PersonalDetailActivity with an int fragmentCode
 * chosen from the FC_ constants. The back button closes the host activity, and the logout button
 * ends the session and moves to the login page. The view is built in onCreateView, and this
 * fragment is itself the click listener for every row, so onClick turns row ids into codes.
 */
package com.wellaria.huolala.fragment.personal;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.wellaria.huolala.admin.AdminManager;
import com.wellaria.huolala.admin.RemindCallClientManager;
import com.wellaria.huolala.api.ApiManager;
import com.wellaria.huolala.driver.MainApp;
import com.wellaria.huolala.driver.PersonalDetailActivity;
import com.wellaria.huolala.driver.R;
import com.wellaria.huolala.object.AppConfig;
import com.wellaria.huolala.objectmanager.DriverAccountManager;
import com.wellaria.huolala.utils.AppManager;
import com.wellaria.huolala.utils.PositionUtil;
import com.wellaria.huolala.utils.china.BaiduManager;

public class SettingListFragment extends Fragment implements View.OnClickListener {
    /**
     * Codes travel as the fragmentCode extra to PersonalDetailActivity. onClick here sets only
     * FC_SHARE, FC_NEWS, FC_RULES, FC_PRICE, FC_QA, FC_SOUND, FC_COMMENT, FC_ABOUT and the default
     * 0; this class sets none of the others.
     */
    public static final int FC_MY_FANS = 0;
    public static final int FC_SHARE = 1;
    public static final int FC_NEWS = 2;
    public static final int FC_RULES = 3;
    public static final int FC_PRICE = 4;
    public static final int FC_QA = 5;
    public static final int FC_VERIFY = 6;
    public static final int FC_STAT = 7;
    public static final int FC_LABEL = 8;
    public static final int FC_SETTINGS = 9;
    public static final int FC_COMMENT = 10;
    public static final int FC_ABOUT = 11;
    public static final int FC_SOUND = 12;
    public static final int FC_COMMENTLIST = 13;
    public static final int FC_WALLET = 14;
    public static final int FC_VIP_LIST = 15;

    private Button btnBack;
    private TextView tvTitle;
    private Button btnLogout;
    private TextView tvVersion;

    public SettingListFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.fragment_items, container, false);

        // Each row registered here reaches onClick below. A row added to the layout needs both a
        // registration here and a case there, or it opens code 0.
        v.findViewById(R.id.llShare).setOnClickListener(this);
        v.findViewById(R.id.llRules).setOnClickListener(this);
        v.findViewById(R.id.llNotice).setOnClickListener(this);
        v.findViewById(R.id.llPrice).setOnClickListener(this);
        v.findViewById(R.id.llSoundSettings).setOnClickListener(this);
        v.findViewById(R.id.llAbout).setOnClickListener(this);
        v.findViewById(R.id.llComment).setOnClickListener(this);
        v.findViewById(R.id.llQA).setOnClickListener(this);
        v.findViewById(R.id.llTutorial).setOnClickListener(this);
        v.findViewById(R.id.llMyFleetTutorial).setOnClickListener(this);

        tvTitle = (TextView) v.findViewById(R.id.tvTitle);
        tvTitle.setText("设置");

        btnBack = (Button) v.findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishing the host activity returns to the previous screen. The slide-right
                // animation mirrors the slide-left one used when rows open detail screens.
                getActivity().finish();
                getActivity().overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
            }
        });

        btnLogout = (Button) v.findViewById(R.id.btnLogout);
        btnLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The server logout is sent with the current login before the stored token is set
                // to empty. Pending reminders are then cancelled, and the login page is started
                // while this activity still exists.
                ApiManager.getInstance().vanLogout(DriverAccountManager.getInstance().getLogin(), false, null);
                DriverAccountManager.getInstance().setToken("");
                RemindCallClientManager.getInstance().cancelAllRemind();
                AdminManager.getInstance().goToLoginPageOfDriver(getActivity());

                // The last known location, if there is one, passes through
                // PositionUtil.gcj_To_Gps84 and is saved as "lat,lng" text under the
                // default-preferences key location, e.g. 31.23 and 121.47 become "31.23,121.47".
                // commit writes synchronously, so the value is stored before finish runs.
                BDLocation bdLocation = BaiduManager.newInstance(MainApp.getInstance()).getBDLocation();
                if (bdLocation != null) {
                    LatLng latLng = PositionUtil.gcj_To_Gps84(bdLocation.getLatitude(), bdLocation.getLongitude());
                    PreferenceManager.getDefaultSharedPreferences(MainApp.getInstance()).edit().putString("location", latLng.latitude + "," + latLng.longitude).commit();
                }
                getActivity().finish();
            }
        });

        tvVersion = (TextView) v.findViewById(R.id.tvVersion);
        // The version line is the label followed by the version name. In non-production builds the
        // dev version name from AppConfig is appended, so production shows only the release name.
        tvVersion.setText(getString(R.string.dashboard_tab_info_title_version_info) + AppManager.getInstance().getVersionName() +
                (AdminManager.getInstance().isPrd() ? "" : AppConfig.getDevVersionName()));
        return v;
    }

    public static SettingListFragment newInstance() {
        SettingListFragment fragment = new SettingListFragment();

        return fragment;
    }

    @Override
    public void onClick(View v) {
        // Rows with no case here (llTutorial, llMyFleetTutorial) keep 0, which equals
        // FC_MY_FANS.
        int nFragmentCode = 0;

        switch (v.getId()) {
            case R.id.llShare:
                nFragmentCode = FC_SHARE;
                break;
            case R.id.llRules:
                nFragmentCode = FC_RULES;
                break;
            case R.id.llNotice:
                nFragmentCode = FC_NEWS;
                break;
            case R.id.llPrice:
                nFragmentCode = FC_PRICE;
                break;
            case R.id.llQA:
                nFragmentCode = FC_QA;
                break;
            case R.id.llSoundSettings:
                nFragmentCode = FC_SOUND;
                break;
            case R.id.llComment:
                nFragmentCode = FC_COMMENT;
                break;
            case R.id.llAbout:
                nFragmentCode = FC_ABOUT;
                break;
        }

        // The chosen code goes out as the fragmentCode extra. The slide-left transition is set
        // right after startActivity so that it applies to this launch.
        getActivity().startActivity(new Intent(getActivity(), PersonalDetailActivity.class).putExtra("fragmentCode", nFragmentCode));
        getActivity().overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
    }
}
