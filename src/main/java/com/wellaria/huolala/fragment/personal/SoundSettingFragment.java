/*
 * Shows one switch bound to the push-noise preference kept by Singleton: the value is read once
 * when the view is created and written back on every toggle. There is no save step, so each change
 * is stored the moment it is made.
 */
package com.wellaria.huolala.fragment.personal;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.wellaria.huolala.admin.Singleton;
import com.wellaria.huolala.driver.R;

/**
 * Sound settings: one switch for the order and push sounds (new orders, cancels, remarks), stored
 * with Singleton.prefPutPushNoiseNotify, which the push receivers and the order hall read.
 */
public class SoundSettingFragment extends Fragment {

    public static SoundSettingFragment newInstance() {
        return new SoundSettingFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_sound_setting, container, false);
        ((TextView) v.findViewById(R.id.tvTitle)).setText(R.string.sound_setting_title);
        v.findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back closes the hosting activity with the slide-right animation; the preference
                // needs no saving at this point.
                getActivity().finish();
                getActivity().overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
            }
        });
        CompoundButton switchPushNoise = (CompoundButton) v.findViewById(R.id.switchPushNoise);
        // The stored value is applied before the listener is attached, so this initial setChecked
        // does not write the preference back.
        switchPushNoise.setChecked(Singleton.getInstance().prefGetIsPushNoiseNotify());
        switchPushNoise.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Writing on each toggle means the last position the user leaves the switch in is
                // the one stored.
                Singleton.getInstance().prefPutPushNoiseNotify(isChecked);
            }
        });
        return v;
    }
}
