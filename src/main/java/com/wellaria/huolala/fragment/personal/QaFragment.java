/*
 * Shows the common-questions layout with a title and a back button that closes the hosting
 * activity with a slide-right animation; it has no other behaviour.
 */
package com.wellaria.huolala.fragment.personal;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wellaria.huolala.driver.R;

/**
 * Common questions (常见问题): the same page CommenQuestion shows, hosted in PersonalDetailActivity.
 */
public class QaFragment extends Fragment {

    /**
     * Takes no arguments, since the content is fixed by the layout and needs no bundle.
     */
    public static QaFragment newInstance() {
        return new QaFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.activity_commen_question, container, false);
        ((TextView) v.findViewById(R.id.tvTitle)).setText(R.string.dashboard_tab_account_btn_qna);
        v.findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishing the activity ends the whole screen; the transition applied just after
                // finish animates that exit.
                getActivity().finish();
                getActivity().overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
            }
        });
        return v;
    }
}
