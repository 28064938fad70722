/*
 * Builds the share screen: a title, a back button that closes the hosting activity, and a share
 * button that sends a fixed text from string resources through the system chooser. Nothing is sent
 * until the button is tapped.
 */
package com.wellaria.huolala.fragment.personal;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wellaria.huolala.driver.R;

/**
 * Recommends the app to other drivers: the share button opens the system share chooser
 * (ACTION_SEND, plain text).
 */
public class ShareFragment extends Fragment {

    public static ShareFragment newInstance() {
        return new ShareFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_share, container, false);
        ((TextView) v.findViewById(R.id.tvTitle)).setText(R.string.share_app_title);
        v.findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back ends the hosting activity, and the transition set right after finish gives
                // it the slide-right exit.
                getActivity().finish();
                getActivity().overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
            }
        });
        v.findViewById(R.id.btnShare).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                share();
            }
        });
        return v;
    }

    /**
     * The shared text and the chooser title come from two different string resources.
     */
    private void share() {
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        // The text/plain type limits the offered targets to apps that accept plain text.
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_app_content));
        // createChooser shows the picker on every tap, even if the user has picked a default app
        // for this kind of intent.
        startActivity(Intent.createChooser(sendIntent, getString(R.string.dashboard_tab_info_title_share)));
    }
}
