/*
 * Builds the About screen: it inflates a layout, fills the title, body, footer and contact lines
 * from string resources, and wires click handlers. Tapping the phone line asks PhoneManager to
 * dial the same phone string that is displayed, and shows a long toast when dial reports failure.
 * The back button closes the host activity with a slide-right animation.
 */
package com.wellaria.huolala.fragment.personal;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.wellaria.huolala.driver.R;
import com.wellaria.huolala.utils.PhoneManager;

public class AboutFragment extends Fragment {
	private TextView tvTitle, tvContent, tvPhoneNo, tvWeChat;
	private Button btnBack;
	private TextView tvContentFooter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.info_about, container, false);
		tvTitle = (TextView) v.findViewById(R.id.tvTitle);
		tvTitle.setText(getString(R.string.dashboard_tab_account_btn_about));
		tvContent = (TextView) v.findViewById(R.id.tvContent);
		tvContentFooter = (TextView) v.findViewById(R.id.tvContentFooter);
		btnBack = (Button) v.findViewById(R.id.btnBack);

		tvContent.setText(R.string.dashboard_tab_info_title_aboutus_content_upper);
		tvContentFooter.setText(R.string.dashboard_tab_info_title_aboutus_content);
		tvPhoneNo = (TextView) v.findViewById(R.id.tvPhoneNo);
		tvWeChat = (TextView)v.findViewById(R.id.tvWeChat);

		// This finds the same view as tvPhoneNo, so the number shown and the number dialled on tap
		// both come from R.string.phone.
		TextView telTextView = (TextView)v.findViewById(R.id.tvPhoneNo);
		telTextView.setText(getActivity().getString(R.string.phone));

		TextView whatsappTextView = (TextView) v.findViewById(R.id.tvQq);
		whatsappTextView.setText(getActivity().getString(R.string.whatsapp_huolala));

		tvPhoneNo.setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View view) {
						boolean succeed = PhoneManager.getInstance().dial(getActivity().getString(R.string.phone));
						// Only a false result from dial triggers the toast; a true result shows
						// nothing.
						if (!succeed) {
							Toast.makeText(getActivity(), getString(R.string.no_sim), Toast.LENGTH_LONG).show();
						}
					}
				}
		);

		btnBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				getActivity().finish();
				// overridePendingTransition must follow finish so that the slide animations
				// replace the default exit transition for this close.
				getActivity().overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
			}
		});

		tvWeChat.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
			}
		});

		return v;
	}

	/**
	 * No argument Bundle is attached, so the fragment needs nothing beyond what it reads from
	 * resources.
	 */
	public static AboutFragment newInstance() {
		AboutFragment fragment = new AboutFragment();
		return fragment;
	}

}
