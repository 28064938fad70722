/*
 * Shows a grid of cities passed in through the starting intent and lets the user pick one. The
 * choice is handed back by posting an event on the event bus, not by returning an activity result.
 * onCreate reads the intent extras, builds the custom toolbar and then the grid. Tapping a city or
 * the back button closes the screen with a slide-out animation. A wake lock from AdminManager is
 * acquired in onResume and released in onPause.
 */
package com.wellaria.huolala.driver;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.wellaria.huolala.adapter.SelectCityAdapter;
import com.wellaria.huolala.admin.AdminManager;
import com.wellaria.huolala.model.City;
import com.wellaria.huolala.utils.EventBusManager;

import java.util.HashMap;
import java.util.List;

public class SelectCityActivity extends ActionBarActivity{

    @InjectView(R.id.gridview)
    GridView gridview;
    @InjectView(R.id.toolbar)
    Toolbar toolbar;

    private List<City> cities;
    private String selectedCity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_city);
        overridePendingTransition(R.anim.bottomview_anim_enter, 0);
        ButterKnife.inject(this);
        // The starting intent must carry a "citylist" extra holding a List of City; the cast is
        // unchecked.
        cities = (List<City>)getIntent().getExtras().get("citylist");

        // When the extra is absent, selectedCity stays null and is passed on to the adapter as it
        // is.
        if(getIntent().hasExtra("selectedCity"))
            selectedCity = getIntent().getExtras().getString("selectedCity");

        initToolBar();
        initGrid();;
        setSupportActionBar(toolbar);
    }

    public void initGrid()
    {
        // The adapter gets the same list the click handler reads, so a grid position is directly
        // an index into cities.
        final SelectCityAdapter adapter = new SelectCityAdapter(this, cities, selectedCity);
        gridview.setAdapter(adapter);
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {

                // The chosen City is wrapped in a map under "city", and that map travels as
                // "selectedCity" in a "SELECTCITY" event; subscribers read it from there.
                HashMap<String, Object> cityMap = new HashMap<String, Object>();
                City city = cities.get(position);
                cityMap.put("city", city);
                EventBusManager.getInstance().post(new EventBusManager.BundledEvent("SELECTCITY")
                        .put("selectedCity", cityMap));
                // The exit animation is set right after finish so it replaces the default closing
                // transition.
                SelectCityActivity.this.finish();
                overridePendingTransition(0, R.anim.bottomview_anim_exit);

            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void initToolBar() {
        setSupportActionBar(toolbar);
        // The custom toolbar layout is inflated without a parent, so the MATCH_PARENT, centered
        // Toolbar.LayoutParams set below decide how it fills the toolbar.
        View v = LayoutInflater.from(SelectCityActivity.this).inflate(R.layout.activity_selectcity_toolbar, null);
        TextView subView = new TextView(this);
        subView.setText("选择城市");
        subView.setTextColor(Color.WHITE);
        subView.setTextSize(18);
        Toolbar.LayoutParams params = new Toolbar.LayoutParams(Toolbar.LayoutParams.MATCH_PARENT, Toolbar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        v.setLayoutParams(params);
        toolbar.addView(v);
        // Clearing the default title keeps it from showing next to the inflated custom layout.
        toolbar.setTitle("");

        v.findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SelectCityActivity.this.finish();
                overridePendingTransition(0, R.anim.bottomview_anim_exit);
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releases the lock acquired in onResume, so acquire and release stay paired across pause
        // and resume.
        AdminManager.getInstance().getWakeLock(this).release();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AdminManager.getInstance().getWakeLock(this).acquire();
    }
}
