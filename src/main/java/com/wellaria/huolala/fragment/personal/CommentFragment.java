/*
 * Shows a feedback form, checks it when submit is tapped and sends it through
 * ApiManager.vanComment. onCreateView inflates the layout, stores the activity and the four input
 * widgets in fields, and wires the back and submit buttons. The reply goes to a static listener
 * that holds the fragment only through a WeakReference. That listener reads the same fields to
 * report an error, or to clear the form and confirm the send, so onCreateView must have run before
 * a reply can be handled.
 */
package com.wellaria.huolala.fragment.personal;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.wellaria.huolala.admin.Singleton;
import com.wellaria.huolala.api.ApiManager;
import com.wellaria.huolala.driver.R;
import com.wellaria.huolala.lalamoveutil.ExceptionHandler;
import com.wellaria.huolala.utils.DialogManager;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class CommentFragment extends Fragment {
    /**
     * The static Response2ApiVanComment reaches these fields through its fragment reference. Each
     * onCreateView overwrites them with the newest view's widgets.
     */
    private EditText ediEmail, ediComment, ediOrderId, ediPhoneNo;
    private Activity homeActivity;
    private TextView tvTitle;
    private Button btnBack, btnSubmit;

    public static CommentFragment newInstance() {
        return new CommentFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.info_comment, container, false);

        homeActivity = getActivity();
        ediEmail = (EditText) v.findViewById(R.id.ediEmail);
        ediComment = (EditText) v.findViewById(R.id.ediComment);
        ediOrderId = (EditText) v.findViewById(R.id.ediOrderId);
        ediPhoneNo = (EditText) v.findViewById(R.id.ediPhoneNo);
        tvTitle = (TextView) v.findViewById(R.id.tvTitle);
        tvTitle.setText(getString(R.string.dashboard_tab_info_title_comment));

        btnBack = (Button) v.findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish is called before overridePendingTransition, so the slide-right animation
                // is applied to this activity's exit.
                getActivity().finish();
                getActivity().overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
            }
        });


        btnSubmit = (Button) v.findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // By default the phone and email must match Android's Patterns and the comment
                // must be at least 10 characters. For example, a 9-character comment fails even
                // when both contacts are valid. The order id is never checked.
                boolean fieldPassed = Patterns.PHONE.matcher(ediPhoneNo.getText()).matches() && Patterns.EMAIL_ADDRESS.matcher(ediEmail.getText()).matches() && ediComment.getText().length() >= 10;

                // When the stored country equals "TH" (any case), the phone and email results are
                // discarded and only the 10-character comment length decides.
                if ("TH".equalsIgnoreCase(Singleton.getInstance().getCountry())) {
                    if (ediComment.getText().length() >= 10) {
                        fieldPassed = true;
                    } else {
                        fieldPassed = false;
                    }
                }

                if (fieldPassed) {
                    String email = ediEmail.getText().toString();
                    String orderId = ediOrderId.getText().toString();
                    String tel = ediPhoneNo.getText().toString();
                    // Only the comment is trimmed; the email, order id and phone go out exactly as
                    // typed.
                    ApiManager.getInstance().vanComment(email, ediComment.getText().toString().trim(), orderId, tel, new Response2ApiVanComment(CommentFragment.this));
                } else {
                    // Every failed check shows this one message, so the user is not told which
                    // field was rejected.
                    DialogManager.getInstance().showExceptionDialog(homeActivity, homeActivity.getString(R.string.general_alert_empty_email_comment_content));
                }
            }
        });

        ((TextView) v.findViewById(R.id.tvEmail)).setText("info@company.example");

        TextView tvPhoneNo = (TextView) v.findViewById(R.id.tvPhoneNo);
        tvPhoneNo.setText(getActivity().getString(R.string.phone));
        return v;
    }

    /**
     * The class is static so it carries no hidden reference to the fragment. The weak reference
     * lets the fragment be collected while the request is still pending.
     */
    private static class Response2ApiVanComment implements ApiManager.Listener {
        private WeakReference<CommentFragment> fragmentWeak;

        public Response2ApiVanComment(CommentFragment fragment) {
            fragmentWeak = new WeakReference<CommentFragment>(fragment);
        }

        @Override
        public void apiResponse(JSONObject response) {
            CommentFragment fragment = fragmentWeak.get();
            // A reply that arrives after the fragment was collected, while it is being removed, or
            // while it is detached is dropped, so no widget or activity is touched then.
            if (fragment != null && !fragment.isRemoving() && fragment.isAdded()) {
                // An error reply (isEResponse with an empty code) or a null reply goes to
                // ExceptionHandler; any other reply counts as a success.
                if (ApiManager.getInstance().isEResponse(response, "") || ApiManager.getInstance().isENullResponse(response)) {
                    ExceptionHandler.handle(fragment.homeActivity, 0, ApiManager.getInstance().exceptionVanComment(response), false);
                } else {
                    // All four fields are cleared on success, so tapping submit again fails
                    // validation until the form is filled in again.
                    fragment.ediEmail.setText("");
                    fragment.ediComment.setText("");
                    fragment.ediPhoneNo.setText("");
                    fragment.ediOrderId.setText("");
                    DialogManager.getInstance().showExceptionDialog(fragment.homeActivity, fragment.homeActivity.getString(R.string.general_alert_sent_comment));
                }
            }
        }
    }
}
