/*
 * Builds and configures the app's dialogs on top of CustomDialog, CustomProgressBar and
 * RatingDialog, and holds them in one lazily created shared instance. The general builder
 * getDialog hides sections whose text is empty. getAlertDialog, getDefaultDialog and
 * showExceptionDialog each layer more hiding and message styling on top of the one before. The
 * get* methods return dialogs that are not yet shown, so callers must call show();
 * showExceptionDialog and showNetworkErrDialog show the dialog themselves. Two inner
 * BaseProgressBar subclasses draw the bars used by the progress and download dialogs.
 */
package com.wellaria.huolala.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.wellaria.huolala.admin.CitiesManager;
import com.wellaria.huolala.driver.R;
import com.wellaria.huolala.lalamoveview.dialog.BaseProgressBar;
import com.wellaria.huolala.lalamoveview.dialog.CustomDialog;
import com.wellaria.huolala.lalamoveview.dialog.CustomDialog.DialogOnClickListener;
import com.wellaria.huolala.lalamoveview.dialog.CustomProgressBar;
import com.wellaria.huolala.lalamoveview.dialog.RatingDialog;
import com.wellaria.huolala.object.NetWorkErrorListener;

import java.util.ArrayList;
import java.util.List;

public class DialogManager {

    /**
     * Created on the first getInstance call and reused by every later call.
     */
    private static DialogManager instance;

    private DialogManager() {

    }

    /**
     * get the static DialogManager instance
     * */
    public static DialogManager getInstance() {

        if (instance == null) {
            instance = new DialogManager();
        }

        return instance;
    }

    /**
     * @param context
     *            Activity instance
     * @param title
     *            title of the dialog
     * @param msg
     *            the msg in the dialog
     * @param rightBtnText
     *            the positive button's text
     * @param rightOnClickListener
     *            the positive button's onClickListener
     * @param leftBtnText
     *            the negative button's text
     * @param leftOnClickListener
     *            the negative button's onClickListener
     * */
    @SuppressWarnings("deprecation")
    public CustomDialog getDialog(Activity context, String title, String msg, String rightBtnText,
                                  DialogOnClickListener rightOnClickListener, String leftBtnText,
                                  DialogOnClickListener leftOnClickListener) {

        CustomDialog dialog = new CustomDialog(context, title, msg, rightBtnText, rightOnClickListener, leftBtnText,
                leftOnClickListener);

        // The progress area is part of the shared dialog layout, so plain message dialogs must
        // hide it.
        View layout = dialog.findViewById(R.id.dialog_progress_container);
        layout.setVisibility(android.view.View.GONE);
        // A null or empty message hides the whole message container rather than leaving an empty
        // gap; the title is handled the same way below.
        if (msg == null || msg.equals("")) {
            dialog.findViewById(R.id.dialog_msg_container).setVisibility(android.view.View.GONE);
        }
        if (title == null || title.equals(""))
            dialog.findViewById(R.id.dialog_title).setVisibility(android.view.View.GONE);
        return dialog;
    }

    public CustomDialog getAlertDialog(Activity context, String msg, String btnText,
                                       DialogOnClickListener rightOnClickListener, String leftBtnText, DialogOnClickListener leftOnClickListener) {
        // Passing an empty title means getDialog always hides the title in alert dialogs.
        CustomDialog dialog = getDialog(context, "", msg, btnText, rightOnClickListener, leftBtnText, leftOnClickListener);
        dialog.setMsgStyle(18, R.color.readable_black);
        return dialog;
    }

    /**
     * Dialog: this dialog just has one button, which dismisses it
     */
    public CustomDialog showExceptionDialog(Activity context, String msg) {

        // The single button only dismisses, so this dialog has no other effect when clicked.
        CustomDialog dialog = getDefaultDialog(context, msg, new DialogOnClickListener() {

            @Override
            public void onClick(Dialog dialog) {
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.dialog_title).setVisibility(View.GONE);
        dialog.findViewById(R.id.dialog_progress_container).setVisibility(View.GONE);
        dialog.setMsgStyle(18, R.color.readable_black);
        dialog.show();
        return dialog;
    }

    public CustomDialog getCustomDialog(Activity context, String title, String msg, List<String> btnStrings, List<DialogOnClickListener> listeners) {
        CustomDialog dialog = null;
        // A button needs a label and a listener at the same index; when the list sizes differ no
        // dialog is built and null is returned.
        if (btnStrings.size() == listeners.size()) {
            // Empty button texts and null listeners are passed so that the buttons come only from
            // addButton below.
            dialog = new CustomDialog(context, "", msg, "", null, "", null);
            if (title != null && !title.equals("")) {
                dialog.setTitle(title);
            } else {
                dialog.findViewById(R.id.dialog_title).setVisibility(View.GONE);
            }
            dialog.findViewById(R.id.dialog_progress_container).setVisibility(View.GONE);
            // Buttons are added in list order, so listeners.get(i) handles the button labelled
            // btnStrings.get(i).
            dialog.addButton(btnStrings.size(), btnStrings, listeners);
            dialog.setMsgStyle(18, R.color.readable_black);
        }
        return dialog;
    }

    public CustomDialog getServerOptionDialog(final Activity context, final DialogOnClickListener listener) {

        final List<String> btnStrings = new ArrayList<String>();
        btnStrings.add("Dev");
        btnStrings.add("STAGE");
        btnStrings.add("PRD");

        // The index passed to setServerIndex does not follow button order: Dev sets 0, STAGE sets
        // 2 and PRD sets 1. The custom address below sets 3.
        List<DialogOnClickListener> listeners = new ArrayList<CustomDialog.DialogOnClickListener>();
        listeners.add(new DialogOnClickListener() {
            @Override
            public void onClick(Dialog dialog) {
                Toast.makeText(context, "选择了Dev", Toast.LENGTH_LONG).show();
                CitiesManager.getInstance().setServerIndex(0);
                // None of these listeners dismisses the dialog, and the dialog is made
                // non-cancelable below, so closing it is left to the caller's listener.
                if (listener != null) {
                    listener.onClick(dialog);
                }
            }
        });

        listeners.add(new DialogOnClickListener() {
            @Override
            public void onClick(Dialog dialog) {
                Toast.makeText(context, "选择了STAGE", Toast.LENGTH_LONG).show();
                CitiesManager.getInstance().setServerIndex(2);
                if (listener != null) {
                    listener.onClick(dialog);
                }
            }
        });

        listeners.add(new DialogOnClickListener() {
            @Override
            public void onClick(Dialog dialog) {
                Toast.makeText(context, "选择了PRD", Toast.LENGTH_LONG).show();
                CitiesManager.getInstance().setServerIndex(1);
                if (listener != null) {
                    listener.onClick(dialog);
                }
            }
        });

        // The title text is set and the empty message container is hidden right after, so only the
        // title, the buttons and the custom address row remain.
        final CustomDialog dialog = getCustomDialog(context, "选择服务器", "", btnStrings, listeners);
        dialog.findViewById(R.id.dialog_msg_container).setVisibility(View.GONE);
        // The progress container is reused as the slot for a custom address row: an address field,
        // a port field and a confirm button laid out horizontally.
        RelativeLayout ll = (RelativeLayout) dialog.findViewById(R.id.dialog_progress_container);
        RelativeLayout.LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setGravity(Gravity.CENTER_VERTICAL);
        linearLayout.setLayoutParams(params);
        final EditText ipEt = new EditText(context);
        ipEt.setBackgroundResource(R.drawable.rect_bg);
        ipEt.setHint("输入服务器地址");
        ipEt.setTextSize(14);
        LinearLayout.LayoutParams etParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // In the horizontal row the address field gets weight 1 and the port field weight 2, which
        // sets how the row's width is divided between them.
        etParams.weight = 1;
        ipEt.setLayoutParams(etParams);
        final EditText portEt = new EditText(context);
        portEt.setBackgroundResource(R.drawable.rect_bg);
        portEt.setHint("端口");
        portEt.setTextSize(14);
        etParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        etParams.weight = 2;
        etParams.leftMargin = 6;
        portEt.setLayoutParams(etParams);
        Button btn = new Button(context);
        btn.setText("确定");
        btn.setBackgroundColor(context.getResources().getColor(R.color.transparent));
        btn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Toast.makeText(context, "选择了自定义", Toast.LENGTH_LONG).show();
                String ip = ipEt.getText().toString().trim();
                String port = portEt.getText().toString().trim();
                // An empty address stops here with a warning toast, and nothing is stored.
                if (TextUtils.isEmpty(ip)) {
                    Toast.makeText(context, "地址不能为空", Toast.LENGTH_LONG).show();
                } else {
                    // Without a port the address is stored as typed; with one they are joined, so
                    // "myhost" and "8080" give "myhost:8080". The address is stored before index 3
                    // is set.
                    String url = TextUtils.isEmpty(port) ? "" + ip : (ip + ":" + port);
                    CitiesManager.getInstance().setCustomServerAddress(url);
                    CitiesManager.getInstance().setServerIndex(3);
                    if (listener != null) {
                        listener.onClick(dialog);
                    }
                }
            }
        });
        LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        btnParams.weight = 1;
        btnParams.leftMargin = 6;
        linearLayout.addView(ipEt);
        linearLayout.addView(portEt);
        linearLayout.addView(btn);
        ll.setVisibility(View.VISIBLE);
        ll.addView(linearLayout);
        // The back key and touches outside cannot close the dialog, so it stays open until a
        // listener dismisses it.
        dialog.setCancelable(false);
        return dialog;
    }


    /**
     * @param context
     * @param msg
     *            the message in your dialog
     */
    public CustomDialog getDefaultDialog(Activity context, String msg, DialogOnClickListener listeners) {
        // The left button gets empty text and a null listener, and is then hidden below, leaving
        // one confirm button.
        CustomDialog dialog = getAlertDialog(context, msg, context.getString(R.string.confirm), listeners, "", null);
        dialog.findViewById(R.id.dialog_title).setVisibility(View.GONE);
        dialog.findViewById(R.id.dialog_progress_container).setVisibility(View.GONE);
        dialog.findViewById(R.id.dialog_btn_cancel).setVisibility(View.GONE);
        dialog.setMsgStyle(18, R.color.readable_black);
        return dialog;
    }

    /**
     * @param context
     *            Activity instance
     * @param msg
     *            the title of the progress dialog
     * */
    public CustomProgressBar getProgressDialog(Activity context, String msg) {
        CustomProgressBar pb = new CustomProgressBar(context, msg);
        // The bar is drawn by NormalBaseProgressBar with a solid light orange fill.
        pb.setProgressBar(new NormalBaseProgressBar(context, new ColorDrawable(context.getResources()
                .getColor(R.color.light_orange))), 36);
        pb.setProgressDataStyle(14, context.getResources().getColor(R.color.gray));
        // The button row is hidden, so the dialog offers no button of its own to close it.
        pb.getDialogInstance().findViewById(R.id.dialog_btn_container).setVisibility(View.GONE);
        pb.setAutoClose(false);
        return pb;
    }

    public CustomProgressBar getDownLoadDialog(Activity context, String title, String msg) {
        CustomProgressBar pb = new CustomProgressBar(context, title);
        // Unlike the plain progress dialog, this one keeps its button row and uses the taller
        // download bar drawn over a gray track.
        pb.setProgressBar(new DownloadBaseProgressBar(context, new ColorDrawable(Color.parseColor("#FEA000"))), 36);
        pb.setAutoClose(false);
        CustomDialog dialog = pb.getDialogInstance();
        dialog.setTileStyle(R.color.readable_black, true);
        // The message container is only changed when there is text; otherwise it is left as
        // CustomProgressBar set it up.
        if (msg != null && !msg.equals("")) {
            dialog.findViewById(R.id.dialog_msg_container).setVisibility(View.VISIBLE);
            TextView tv = (TextView) dialog.findViewById(R.id.dialog_msg_content);
            tv.setText(msg);
        }
        return pb;
    }

    public RatingDialog getRatingDialog(Activity context, String comment, String submit) {
        RatingDialog dialog = new RatingDialog(context, comment, submit, "", null, "", null);
        return dialog;
    }

    public void showNetworkErrDialog(final Activity context, final NetWorkErrorListener errorListener) {
        // A retry button and a cancel button, both of which dismiss the dialog. Retry then calls
        // errorListener.errorNet() without a null check, so callers must pass a listener.
        CustomDialog dialog = DialogManager
                .getInstance()
                .getAlertDialog(context, context.getString(R.string.general_alert_noconn),
                        context.getString(R.string.retry), new DialogOnClickListener() {

                            @Override
                            public void onClick(Dialog dialog) {
                                dialog.dismiss();
                                errorListener.errorNet();
                            }
                        }, context.getString(R.string.cancel), new DialogOnClickListener() {

                            @Override
                            public void onClick(Dialog dialog) {
                                dialog.dismiss();
                            }
                        });
        dialog.show();
    }

    /**
     * Draws a full-width light gray track and then the filled part on top. The order matters,
     * because reversing it would hide the progress under the track.
     */
    public class DownloadBaseProgressBar extends BaseProgressBar {

        public DownloadBaseProgressBar(Context context, Drawable progressDrawable) {
            super(context, progressDrawable);

        }

        @Override
        protected void draw(Canvas canvas, int progress) {
            // The filled width scales with progress out of 100, rounded to the nearest pixel: a
            // 250 px bar at 33 gives 82.5 + 0.5, truncated to 83.
            int width = (int) (getMeasuredWidth() * progress / 100.0f + 0.5f);
            progressDrawable.setBounds(0, 0, width, DisplayUtils.dp2px(100));
            ColorDrawable d = new ColorDrawable(Color.parseColor("#E5E5E5"));
            d.setBounds(0, 0, getMeasuredWidth(), DisplayUtils.dp2px(100));
            d.draw(canvas);
            progressDrawable.draw(canvas);
        }
    }

    /**
     * Draws only the filled part, with no track behind it, using a height of
     * DisplayUtils.dp2px(5).
     */
    public class NormalBaseProgressBar extends BaseProgressBar {
        public NormalBaseProgressBar(Context context, Drawable progressDrawable) {
            super(context, progressDrawable);
        }

        @Override
        protected void draw(Canvas canvas, int progress) {
            int width = (int) (getMeasuredWidth() * progress / 100.0f + 0.5f);
            progressDrawable.setBounds(0, 0, width, DisplayUtils.dp2px(5));
            progressDrawable.draw(canvas);
        }
    }

}
